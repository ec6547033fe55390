/*
 * Binder interface to an advertising-identifier service: reads the id and reads or sets the
 * limit-ad-tracking flag. Every call can fail with RemoteException across the process boundary.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IdentifierService extends IInterface
{
	boolean setLimitAdTracking(boolean enable) throws RemoteException;

	String getId() throws RemoteException;

	boolean isLimitAdTracking() throws RemoteException;
}
