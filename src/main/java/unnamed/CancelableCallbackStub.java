/*
 * Turns incoming binder calls for the maps cancelable-callback descriptor into calls on the
 * subclass: transaction code 1 runs onFinish and code 2 runs onCancel.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class CancelableCallbackStub extends BinderStub implements CancelableCallback {

    public CancelableCallbackStub() {
        super("com.google.android.gms.maps.internal.ICancelableCallback");
    }


    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1:
                this.onFinish();
                break;
            case 2:
                this.onCancel();
                break;
            // Any other code returns false without writing a reply, so the base stub can handle
            // it.
            default:
                return false;
        }

        reply.writeNoException();
        return true;
    }
}
