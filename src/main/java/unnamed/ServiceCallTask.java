/*
 * Runs a request on the connected client's service, passing a ServiceCallback built around this
 * task. The client must be a ServiceClient whose service is a CallbackService, or the casts throw.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder;

final class ServiceCallTask extends ApiTask {


	ServiceCallTask(ResultHolder holder, GoogleApiClient client) {
		super(client);
	}

	@Override
	protected final void doExecute(Api.AnyClient client) throws RemoteException {
		((CallbackService)((ServiceClient)client).getService()).call(new ServiceCallback(this));
	}
}
