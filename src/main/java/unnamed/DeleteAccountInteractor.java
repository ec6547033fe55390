/*
 * Asks the server to delete the account of the current session token. Both listeners receive the
 * server's answer, and no extra action runs on success.
 */
package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

/**
 * Deletes the user's account on the server.
 */
public class DeleteAccountInteractor extends BaseApiRequest<BaseResult, Void, BaseResult> {

    @Override
    public void execute(Void param, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.deleteAccount(storage.getSession().getToken()), resultListener, emptyListener, result -> { }, true);
    }
}
