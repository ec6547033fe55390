/*
 * Turns a latitude/longitude pair into an address string through the geocode service and hands the
 * result to a caller-supplied listener. When there is no usable address, the listener gets the
 * localized "address unavailable" text instead. resolveAddress runs each request on the
 * computation scheduler and delivers it on the main thread. It adds every subscription to one
 * shared CompositeSubscription, so dispose() can cancel all pending lookups, for example when the
 * owning screen goes away.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.retrofit.geocode.GeocodeService;
import ru.melritra.pandora.retrofit.geocode.pandora.MelritraGeoResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddressResolver {
    private Context context;
    private GeocodeService geocodeService;

    /**
     * Holds every in-flight lookup; clear() in dispose unsubscribes them but leaves the composite
     * usable, so resolveAddress still works after dispose.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public AddressResolver(Context context, GeocodeService geocodeService) {
        this.context = context;
        this.geocodeService = geocodeService;
    }

    public void dispose() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    public void resolveAddress(Double latitude, Double longitude, Action1<? super String> resultListener) {
        // The point (0, 0) is taken as "no fix": the listener gets the unavailable text at once,
        // on the calling thread, and no request is made.
        if (latitude == 0 && longitude == 0) {
            resultListener.call(context.getString(R.string.address_unavailable));
            return;
        }
        Observable<MelritraGeoResult> observable = geocodeService.melritra(String.valueOf(latitude), String.valueOf(longitude), Locale.getDefault().getLanguage(), PandoraApplication.getInstance().getStorage().getSession().getToken());
        // A success with a null or empty address and any error both produce the same unavailable
        // text, so the listener never sees an empty string or an exception.
        subscriptions.add(observable.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> resultListener.call(!TextUtils.isEmpty(result.getAddress()) ? result.getAddress() : context.getString(R.string.address_unavailable)),
                error -> resultListener.call(context.getString(R.string.address_unavailable))));
    }
}
