package unnamed;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the request off the main thread and hands its answer back on the main thread.
 */
public final class PrimaryStrategy implements RequestStrategy {

    private static final PrimaryStrategy INSTANCE = new PrimaryStrategy();

    public static PrimaryStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> Observable<T> apply(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
