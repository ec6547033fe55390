package com.jakewharton.rxbinding.widget;

import android.widget.CompoundButton;

import rx.Observable;
import rx.android.MainThreadSubscription;

/**
 * Stand-in for RxBinding 1.x RxCompoundButton (library not served).
 */
public final class RxCompoundButton {

    private RxCompoundButton() {
    }

    /** Emits the current checked state, then every change of it. */
    public static Observable<Boolean> checkedChanges(CompoundButton view) {
        // A null view fails here only when subscribed, while RxBinding checks the view on this
        // call.
        return Observable.create(subscriber -> {
            MainThreadSubscription.verifyMainThread();
            view.setOnCheckedChangeListener((button, checked) -> {
                if (!subscriber.isUnsubscribed()) subscriber.onNext(checked);
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnCheckedChangeListener(null);
                }
            });
            subscriber.onNext(view.isChecked());
        });
    }
}
