package com.jakewharton.rxbinding.widget;

import android.widget.SeekBar;

import rx.Observable;
import rx.android.MainThreadSubscription;

/**
 * Stand-in for RxBinding 1.x RxSeekBar (library not served).
 */
public final class RxSeekBar {

    private RxSeekBar() {
    }

    /** Emits the current progress, then every progress change (by the user or by code). */
    public static Observable<Integer> changes(SeekBar view) {
        // A null view fails here only when subscribed, while RxBinding checks the view as soon as
        // this method is called.
        return Observable.create(subscriber -> {
            MainThreadSubscription.verifyMainThread();
            view.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!subscriber.isUnsubscribed()) subscriber.onNext(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnSeekBarChangeListener(null);
                }
            });
            subscriber.onNext(view.getProgress());
        });
    }
}
