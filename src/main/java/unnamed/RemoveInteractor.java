/*
 * Removes devices from the account by sending the comma-separated id string, unchanged, with the
 * session token.
 */
package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

/**
 * Removes devices, given as comma-separated ids, from the account.
 */
public class RemoveInteractor extends BaseApiRequest<BaseResult, String, BaseResult> {

    @Override
    public void execute(String ids, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        // The string goes out as given: "12,15" asks to remove devices 12 and 15, and nothing here
        // splits or checks it.
        perform(api.removeDevices(storage.getSession().getToken(), ids), resultListener, emptyListener, result -> { }, true);
    }
}
