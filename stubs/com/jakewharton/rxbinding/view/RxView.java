package com.jakewharton.rxbinding.view;

import android.view.View;

import rx.Observable;
import rx.android.MainThreadSubscription;

/**
 * Stand-in for RxBinding 1.x RxView (library not served): view events as Observables.
 */
public final class RxView {

    private RxView() {
    }

    /** Emits null on each click; takes the view's click listener until unsubscribed. */
    public static Observable<Void> clicks(View view) {
        return Observable.create(subscriber -> {
            MainThreadSubscription.verifyMainThread();
            view.setOnClickListener(v -> {
                if (!subscriber.isUnsubscribed()) subscriber.onNext(null);
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnClickListener(null);
                }
            });
        });
    }
}
