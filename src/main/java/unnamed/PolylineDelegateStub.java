/*
 * Binder stub for the polyline delegate interface. asInterface returns null for a null binder and
 * the local object when the binder lives in this process; otherwise it wraps the binder in a proxy
 * that forwards calls.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class PolylineDelegateStub extends BinderStub implements PolylineDelegate {
    public static PolylineDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }

        // The descriptor string must match the one the implementing side registers, or the local
        // lookup misses and a proxy is used.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        if (queryLocalInterface instanceof PolylineDelegate) {
            return (PolylineDelegate) queryLocalInterface;
        }
        return new PolylineDelegateProxy(iBinder);
    }

    protected PolylineDelegateStub() {
        super(null);
    }
}
