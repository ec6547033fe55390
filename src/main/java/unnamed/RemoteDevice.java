/*
 * Binder interface for telling whether two remote devices are the same and for reading a device's
 * version.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteDevice extends IInterface {
    boolean isSameDevice(RemoteDevice other) throws RemoteException;

    int getVersion() throws RemoteException;
}
