package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * Stand-in for RxPermissions (RxJava 1, library not served): runtime permission requests as
 * Observables that emit true when every asked permission is granted.
 */
public class RxPermissions {

    private static final AtomicInteger nextKey = new AtomicInteger();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** For each item of the source, requests the permissions and emits whether all are granted. */
    public <T> Observable.Transformer<T, Boolean> ensure(String... permissions) {
        return source -> source.flatMap(item -> request(permissions));
    }

    /** Asks the user only for what is not granted yet; must be subscribed on the main thread. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(subscriber -> {
            if (allGranted(permissions)) {
                subscriber.onNext(true);
                subscriber.onCompleted();
                return;
            }
            AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                    "rxpermissions#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        launcher.get().unregister();
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(allGranted(permissions));
                            subscriber.onCompleted();
                        }
                    }));
            launcher.get().launch(permissions);
        });
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
