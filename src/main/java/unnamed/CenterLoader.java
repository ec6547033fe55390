/*
 * Fetches the service centers with the session token and stores them in the storage on success.
 * load() passes callers only the list from the result.
 */
package unnamed;

import java.util.List;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.ServiceCentersResult;
import ru.melritra.pandora.model.domains.types.ServiceCenter;
import rx.functions.Action1;

/**
 * Loads the service centers and keeps them in the storage, where the centers list reads them.
 */
public class CenterLoader extends BaseApiRequest<ServiceCentersResult, Void, BaseResult> {

    public void load(Void param, Action1<? super List<ServiceCenter>> resultListener) {
        // Unwraps the result so the listener gets just the centers. It relies on the two-argument
        // execute for empty results.
        execute(param, result -> resultListener.call(result.getCenters()));
    }

    @Override
    public void execute(Void param, Action1<? super ServiceCentersResult> resultListener, Action1<BaseResult> emptyListener) {
        // The storage setter is perform's success action, so the centers are stored whichever
        // listener the caller gave.
        perform(api.getServiceCenters(storage.getSession().getToken()), resultListener, emptyListener,
                result -> storage.getStorage().setServiceCenters(result.getCenters()), true);
    }
}
