/*
 * Sends a PIN to the API together with the current session token and passes the BaseResult to the
 * result or empty listener. It runs through the base request machinery, with a primary strategy
 * and a fallback strategy.
 */
package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

public class BaseResultRequest extends BaseApiRequest<BaseResult, String, BaseResult> {

	public BaseResultRequest(Context context) {
	}

	@Override
	protected RequestStrategy primaryStrategy() {
		return PrimaryStrategy.getInstance();
	}

	@Override
	protected RequestStrategy fallbackStrategy() {
		return FallbackStrategy.getInstance();
	}

	@Override
	public void execute(String pin, Action1<? super BaseResult> resultListener,
	              Action1<BaseResult> emptyListener) {
		// The session token is read when execute is called, not when the request object is built,
		// so the current session is always used.
		perform(api.sendPin(storage.getSession().getToken(), pin), resultListener, emptyListener, result -> {

		}, true);
	}
}
