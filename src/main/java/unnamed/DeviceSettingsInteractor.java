/*
 * Fetches one device's settings with the session token and posts them on the event bus as
 * DevicesSettingsReceived. execute(deviceId) is for callers that only listen to the event.
 */
package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.DevicesSettingsResult;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import rx.functions.Action1;

/**
 * Loads a device's settings from the server and posts DevicesSettingsReceived with them.
 */
public class DeviceSettingsInteractor extends BaseApiRequest<DevicesSettingsResult, Long, BaseResult> {

    public void execute(Long deviceId) {
        // The listener here does nothing because the settings reach subscribers through the bus
        // post.
        execute(deviceId, result -> { });
    }

    @Override
    public void execute(Long deviceId, Action1<? super DevicesSettingsResult> resultListener, Action1<BaseResult> emptyListener) {
        // The post runs as perform's success action, and the bus delivers it on the main thread
        // even when the response arrives on another thread.
        perform(api.getDeviceSettings(storage.getSession().getToken(), deviceId), resultListener, emptyListener,
                result -> BusProvider.getInstance().post(new DevicesSettingsReceived(result.getSettings())), true);
    }
}
