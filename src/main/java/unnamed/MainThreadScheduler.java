package unnamed;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The main thread's scheduler, where results reach the screens.
 */
public final class MainThreadScheduler {

    private MainThreadScheduler() {
    }

    public static Scheduler get() {
        return new Scheduler(AndroidSchedulers.mainThread());
    }
}
