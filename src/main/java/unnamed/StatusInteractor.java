package unnamed;

import java.util.Map;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.StatusResult;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import rx.functions.Action1;

/**
 * Loads the status of one device (or of all when the id is null) in the background, caches it
 * and posts LastStatusUpdated for each device.
 */
public class StatusInteractor extends BaseApiRequest<StatusResult, Long, BaseResult> {

    public void execute(Long deviceId) {
        execute(deviceId, result -> { });
    }

    @Override
    public void execute(Long deviceId, Action1<? super StatusResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.getStatus(storage.getSession().getToken(), deviceId), resultListener, emptyListener, result -> {
            if (result.getStats() == null) {
                return;
            }
            for (Map.Entry<Long, AlarmStatus> entry : result.getStats().entrySet()) {
                storage.getCache().putAlarmStatus(entry.getKey(), null, entry.getValue());
                BusProvider.getInstance().post(new LastStatusUpdated(entry.getKey(), null, entry.getValue(), DataSource.NETWORK));
            }
        }, false);
    }
}
