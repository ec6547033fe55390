package com.jakewharton.rxbinding.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import rx.Observable;
import rx.android.MainThreadSubscription;

/**
 * Stand-in for RxBinding 1.x RxSearchView of the support widgets (library not served).
 */
public final class RxSearchView {

    private RxSearchView() {
    }

    /** Emits the current query, then the query text after every change. */
    public static Observable<CharSequence> queryTextChanges(SearchView view) {
        // A null view fails here only when subscribed, while RxBinding checks the view as soon as
        // this method is called.
        return Observable.create(subscriber -> {
            MainThreadSubscription.verifyMainThread();
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    if (subscriber.isUnsubscribed()) return false;
                    subscriber.onNext(newText);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnQueryTextListener(null);
                }
            });
            subscriber.onNext(view.getQuery());
        });
    }
}
