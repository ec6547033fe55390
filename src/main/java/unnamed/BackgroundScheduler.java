package unnamed;

import rx.schedulers.Schedulers;

/**
 * The scheduler for requests and other blocking work.
 */
public final class BackgroundScheduler {

    private BackgroundScheduler() {
    }

    public static Scheduler get() {
        return new Scheduler(Schedulers.io());
    }
}
