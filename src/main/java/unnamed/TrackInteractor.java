/*
 * Requests one trip's points by device id and track id, using the session token. The Track goes
 * only to the result listener and is not cached.
 */
package unnamed;

import ru.melritra.pandora.interactor.impl.params.common.TrackParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.Track;
import rx.functions.Action1;

/**
 * Loads the points of a trip.
 */
public class TrackInteractor extends BaseApiRequest<Track, TrackParam, BaseResult> {

    @Override
    public void execute(TrackParam param, Action1<? super Track> resultListener, Action1<BaseResult> emptyListener) {
        // param is read without a null check.
        perform(api.getTrack(storage.getSession().getToken(), param.getDeviceId(), param.getTrackId()),
                resultListener, emptyListener, result -> { }, true);
    }
}
