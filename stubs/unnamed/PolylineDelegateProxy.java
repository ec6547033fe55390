package unnamed;

import android.os.IBinder;

/**
 * Stand-in for Play services maps' internal proxy of a polyline (not served): a polyline that lives
 * behind a binder of another process.
 */
final class PolylineDelegateProxy implements PolylineDelegate {

    private final IBinder remote;

    PolylineDelegateProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
