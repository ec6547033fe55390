/*
 * Sends the profile that storage holds now, turned into JSON by the app's serializer, along with
 * the session token. It takes no input, so any edits must already be in that profile object before
 * execute runs.
 */
package unnamed;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

/**
 * Sends the session's profile to the server, which keeps it as sent.
 */
public class SaveProfileInteractor extends BaseApiRequest<BaseResult, Void, BaseResult> {

    @Override
    public void execute(Void param, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.saveProfile(storage.getSession().getToken(),
                PandoraApplication.getAppComponent().getJsonSerializer().toJson(storage.getProfile())),
                resultListener, emptyListener, result -> { }, true);
    }
}
