package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for a Play services library's internal API client (not public in the served
 * play-services-base): a client bound to a remote service, which it hands out.
 */
interface ServiceClient extends Api.AnyClient {

    IInterface getService() throws RemoteException;
}
