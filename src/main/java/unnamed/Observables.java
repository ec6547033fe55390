package unnamed;

import rx.Observable;
import rx.functions.Func2;

/**
 * Combines Rx streams.
 */
public final class Observables {

    private Observables() {
    }

    /** Pairs the items of both streams in order and emits what the function makes of each pair. */
    public static <A, B, R> Observable<R> zip(Observable<? extends A> first, Observable<? extends B> second,
                                              Func2<? super A, ? super B, ? extends R> combine) {
        return Observable.zip(first, second, combine);
    }
}
