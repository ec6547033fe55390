/*
 * Fetches one geo zone by id with the session token. loadGeoZone passes the id and listener to the
 * base execute, and dispose calls the base unsubscribe.
 */
package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.GeoZoneResult;
import rx.functions.Action1;

/**
 * Loads a geo zone in full, to draw it.
 */
public class GeoZoneInteractor extends BaseApiRequest<GeoZoneResult, Long, BaseResult> {

    public void loadGeoZone(Long id, Action1<? super GeoZoneResult> resultListener) {
        execute(id, resultListener);
    }

    public void dispose() {
        unsubscribe();
    }

    @Override
    public void execute(Long id, Action1<? super GeoZoneResult> resultListener, Action1<BaseResult> emptyListener) {
        // The fourth argument, which GetTokenInteractor uses to save its token, is empty here, so
        // the zone only reaches the listener.
        perform(api.getGeoZone(storage.getSession().getToken(), id), resultListener, emptyListener, result -> { }, true);
    }
}
