package unnamed;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.device.AddDeviceParam;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.retrofit.PandoraApi;
import rx.functions.Action1;

/**
 * Adds a device to the account by serial number, phone and password. The listener gets whether
 * the device must first be transferred to the PRO service. Errors are reported as BaseApiRequest
 * does, under this class's name (its result is not a BaseResult, so it can't be one).
 */
public class AddDeviceInteractor extends BaseInteractor<Boolean, AddDeviceParam> {

    private final PandoraApi api = PandoraApplication.getInstance().getApi();

    private final SessionManager storage = PandoraApplication.getInstance().getStorage();

    @Override
    public void execute(AddDeviceParam param, Action1<? super Boolean> resultListener) {
        subscriptions.add(PrimaryStrategy.getInstance().apply(FallbackStrategy.getInstance().apply(
                api.addDevice(storage.getSession().getToken(), param.getSerial(), param.getPhone(), param.getPassword())))
                .subscribe(result -> {
                    if (PandoraConstants.RESPONSE_STATUS_SID_EXPIRED.equals(result.getStatus())) {
                        BusProvider.getInstance().post(new ErrorToken());
                    } else if (PandoraConstants.RESPONSE_STATUS_FAIL.equals(result.getStatus())) {
                        BusProvider.getInstance().post(new ErrorEvent(result.getErrorText(), true, getClass().getName()));
                    } else {
                        resultListener.call(result.isTransfer());
                    }
                }, error -> BusProvider.getInstance().post(new ErrorEvent(
                        PandoraApplication.getInstance().getString(R.string.connection_error), true, getClass().getName()))));
    }
}
