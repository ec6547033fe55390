package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.TokenResult;
import rx.functions.Action1;

/**
 * Gets the application token that log in and registration need, and keeps it in the settings.
 */
public class GetTokenInteractor extends BaseApiRequest<TokenResult, Void, BaseResult> {

    @Override
    public void execute(Void param, Action1<? super TokenResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.getToken(), resultListener, emptyListener, result -> storage.getSettings().setToken(result.getToken()), true);
    }
}
