package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the inside of Play services' pending result (its fields are not public in the served
 * play-services-base): the result once it has come, the callbacks that wait for it, and whether
 * the call has finished.
 */
class PendingCall<R> {

    R result;

    final List<Callback<R>> callbacks = new ArrayList<>();

    private boolean finished;

    /** Marks the call finished; the status says why when it ended without a result, else null. */
    void notifyFinished(Status status) {
        finished = true;
    }

    /** Receives the call's result. */
    interface Callback<R> {
        void onResult(R result);
    }
}
