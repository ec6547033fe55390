package unnamed;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * One kind of request to the server. Its result reaches the listener on the main thread;
 * unsubscribe() drops the results still on their way, so they never reach a closed screen.
 */
public abstract class BaseInteractor<R, P> {

    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    public abstract void execute(P param, Action1<? super R> resultListener);

    public void unsubscribe() {
        subscriptions.clear();
    }
}
