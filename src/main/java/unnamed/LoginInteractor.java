/*
 * Logs in with the stored login and password, then keeps the returned session id in the session
 * and the access token in the account.
 */
package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.LoginResult;
import rx.functions.Action1;

/**
 * Logs in with the stored credentials and keeps the new session.
 */
public class LoginInteractor extends BaseApiRequest<LoginResult, Void, BaseResult> {

    @Override
    public void execute(Void param, Action1<? super LoginResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.login(storage.getCredentials().getLogin(), storage.getCredentials().getPassword()), resultListener, emptyListener, result -> {
            // Later requests, such as the profile load, read this token from the session, so the
            // login must finish before them.
            storage.getSession().setToken(result.getSessionId());
            storage.getAccount().setAccessToken(result.getAccessToken());
        }, true);
    }
}
