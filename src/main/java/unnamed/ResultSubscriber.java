package unnamed;

import rx.functions.Action1;

/**
 * Receives what a task delivers: its result, or the server's failed answer (null after a network error).
 */
public interface ResultSubscriber<T> extends Action1<T> {
}
