/*
 * When the result arrives, stores it on the pending call, hands it to each queued callback in
 * queue order, empties the queue, and then tells the call it has finished.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.Iterator;

final class ResultForwarder implements ResultCallback {
    private final PendingCall target;

    ResultForwarder(PendingCall target) {
        this.target = target;
    }

    @Override
    public final void onResult(Result result) {
        this.target.result = result;
        Iterator iterator = target.callbacks.iterator();

        while(iterator.hasNext()) {
            PendingCall.Callback callback = (PendingCall.Callback)iterator.next();
            callback.onResult(target.result);
        }

        // Clearing after delivery means no callback can run twice for this result.
        target.callbacks.clear();
        target.notifyFinished(null);
    }
}
