package unnamed;

import android.os.IInterface;

/**
 * Stand-in for Play services maps' internal binder interface of a polyline (not served).
 */
public interface PolylineDelegate extends IInterface {
}
