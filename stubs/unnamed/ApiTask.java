package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for a Play services library's internal base of API calls (not public in the served
 * play-services-base): a call made through a GoogleApiClient, executed on that client's connected
 * API client.
 */
abstract class ApiTask {

    final GoogleApiClient client;

    ApiTask(GoogleApiClient client) {
        this.client = client;
    }

    protected abstract void doExecute(Api.AnyClient client) throws RemoteException;
}
