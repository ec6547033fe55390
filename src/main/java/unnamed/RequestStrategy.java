package unnamed;

import rx.Observable;

/**
 * How a request runs: where it is sent from and what happens when the network fails.
 */
public interface RequestStrategy {

    <T> Observable<T> apply(Observable<T> request);
}
