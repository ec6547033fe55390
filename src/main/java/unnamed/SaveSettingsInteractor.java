package unnamed;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import rx.functions.Action1;

/**
 * Sends a device's settings, as the settings storage holds them, to the server: SettingsSaved when
 * it keeps them, else SettingsNotSaved.
 */
public class SaveSettingsInteractor extends BaseApiRequest<BaseResult, Long, BaseResult> {

    public void execute(Long deviceId) {
        // On success, posts SettingsSaved with the device id and true. Otherwise, posts
        // SettingsNotSaved, which carries no id.
        execute(deviceId, result -> BusProvider.getInstance().post(new SettingsSaved(deviceId, true)),
                result -> BusProvider.getInstance().post(new SettingsNotSaved()));
    }

    @Override
    public void execute(Long deviceId, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        // The settings are read from the map when execute runs, so changes made after this call
        // are not sent.
        String settings = PandoraApplication.getAppComponent().getJsonSerializer()
                .toJson(storage.getSettingsStorage().getSettingsMap().get(deviceId));
        // Unlike the other requests here, this one passes false as the last argument to perform.
        perform(api.saveDeviceSettings(storage.getSession().getToken(), deviceId, settings), resultListener, emptyListener,
                result -> { }, false);
    }
}
