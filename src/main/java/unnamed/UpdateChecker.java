package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.FirmwareResult;
import rx.functions.Action1;

/**
 * Asks the server for the latest firmware of an alarm model. Errors are shown only to callers
 * that pass an error listener; the others check quietly.
 */
public class UpdateChecker extends BaseApiRequest<FirmwareResult, String, BaseResult> {

    public void checkFirmware(String model, Action1<? super FirmwareResult> resultListener) {
        execute(model, resultListener, null);
    }

    public void checkFirmware(String model, Action1<? super FirmwareResult> resultListener, Action1<BaseResult> errorListener) {
        execute(model, resultListener, errorListener);
    }

    @Override
    public void execute(String model, Action1<? super FirmwareResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.checkFirmware(storage.getSession().getToken(), model), resultListener, emptyListener,
                result -> { }, emptyListener != null);
    }

    public void dispose() {
        unsubscribe();
    }
}
