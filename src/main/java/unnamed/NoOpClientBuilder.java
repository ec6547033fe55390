/*
 * Any attempt to build a client through this builder fails at once. NoSuchMethodError is an Error,
 * not an Exception, so handlers that catch Exception do not intercept it.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * A client builder that does not build clients and always throws.
 */
final class NoOpClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context ctx, Looper looper, ClientSettings general,
            Object settings, GoogleApiClient.ConnectionCallbacks connect,
            GoogleApiClient.OnConnectionFailedListener failed) {
        throw new NoSuchMethodError();
    }
}
