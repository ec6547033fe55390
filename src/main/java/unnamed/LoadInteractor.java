package unnamed;

import ru.melritra.pandora.model.domains.json.AccountResult;
import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

/**
 * Loads the account of the session and keeps who is logged in.
 */
public class LoadInteractor extends BaseApiRequest<AccountResult, Void, BaseResult> {

    @Override
    public void execute(Void param, Action1<? super AccountResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.loadAccount(storage.getSession().getToken()), resultListener, emptyListener,
                result -> storage.setUserInfo(new UserInfo(result.getFirstName() + " " + result.getLastName(),
                        result.getUserId(), result.getContacts())), true);
    }
}
