package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.BundlesResult;
import rx.functions.Action1;

/**
 * Loads the paid bundles of a device (with the account's own) or of the account, by its id, and
 * keeps them in the session's paid bundles.
 */
public class BundleStatusInteractor extends BaseApiRequest<BundlesResult, Long, BaseResult> {

    @Override
    public void execute(Long id, Action1<? super BundlesResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.getBundles(storage.getSession().getToken(), id), resultListener, emptyListener,
                result -> storage.getPaidBundles().update(result.getBundles()), true);
    }
}
