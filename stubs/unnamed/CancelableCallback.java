package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Play services maps' internal binder interface of a cancelable callback (not
 * served): told when a camera move finishes or is canceled.
 */
public interface CancelableCallback extends IInterface {

    void onFinish() throws RemoteException;

    void onCancel() throws RemoteException;
}
