/*
 * Requests the profile with the current session's token and, once it arrives, stores the profile
 * and a UserInfo derived from it.
 */
package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.ProfileResult;
import rx.functions.Action1;

/**
 * Loads the user's profile into the session, and with it who is logged in.
 */
public class LoadProfileInteractor extends BaseApiRequest<ProfileResult, Void, BaseResult> {

    @Override
    public void execute(Void param, Action1<? super ProfileResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.loadProfile(storage.getSession().getToken()), resultListener, emptyListener, result -> {
            storage.setProfile(result);
            // The display name joins first and last names with one space, so "A" and "B" give "A
            // B"; a null part appears as "null".
            storage.setUserInfo(new UserInfo(result.getFirstName() + " " + result.getLastName(),
                    result.getUserId(), result.getContacts()));
        }, true);
    }
}
