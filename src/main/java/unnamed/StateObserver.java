/*
 * Wraps a receiver for Bluetooth ACL connect and disconnect broadcasts in an Observable. Each
 * subscription registers its own receiver and emits the action string of each broadcast.
 * Unsubscribing unregisters that receiver.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rx.Emitter;
import rx.Observable;

/**
 * Emits the action each time a Bluetooth link to a device comes up or goes down, while subscribed.
 */
public final class StateObserver {

    private StateObserver() {
    }

    public static Observable<String> observe(Context context) {
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Emits ACTION_ACL_CONNECTED or ACTION_ACL_DISCONNECTED only; the device is
                    // not passed on.
                    emitter.onNext(intent.getAction());
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // The LATEST backpressure mode below keeps only the newest action when the subscriber
            // falls behind.
            context.registerReceiver(receiver, filter);
            // Without this cancellation, the receiver would stay registered on the context after
            // unsubscribing.
            emitter.setCancellation(() -> context.unregisterReceiver(receiver));
        }, Emitter.BackpressureMode.LATEST);
    }
}
