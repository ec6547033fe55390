package unnamed;

import java.util.List;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.json.LentaItem;
import rx.functions.Action1;

/**
 * A device's history: its event feed, newest first, and (as a TrackInteractor) a trip's points.
 */
public class EventSource extends TrackInteractor {

    public void loadLenta(long deviceId, Action1<? super List<LentaItem>> resultListener) {
        subscriptions.add(send(primaryStrategy().apply(fallbackStrategy().apply(
                api.getLenta(storage.getSession().getToken(), deviceId, PandoraConstants.LENTA_LIMIT))),
                EventSource.class, result -> resultListener.call(result.getLenta()), result -> { }, true));
    }
}
