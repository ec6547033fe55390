package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for a Play services library's internal remote service (not public in the served
 * play-services-base): it answers a call through the callback that the call hands it.
 */
interface CallbackService extends IInterface {

    void call(ServiceCallback callback) throws RemoteException;
}
