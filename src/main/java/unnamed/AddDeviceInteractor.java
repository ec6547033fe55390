package unnamed;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.interactor.impl.params.device.AddDeviceParam;
import ru.melritra.pandora.retrofit.PandoraApi;
import rx.functions.Action1;

/**
 * Adds a device to the account by serial number, phone and password. The listener gets whether
 * the device must first be transferred to the PRO service. Its answer is sorted by BaseApiRequest's
 * send, under this class's name (its listener takes a Boolean, so it can't be a BaseApiRequest).
 */
public class AddDeviceInteractor extends BaseInteractor<Boolean, AddDeviceParam> {

    private final PandoraApi api = PandoraApplication.getInstance().getApi();

    private final SessionManager storage = PandoraApplication.getInstance().getStorage();

    @Override
    public void execute(AddDeviceParam param, Action1<? super Boolean> resultListener) {
        subscriptions.add(BaseApiRequest.send(PrimaryStrategy.getInstance().apply(FallbackStrategy.getInstance().apply(
                api.addDevice(storage.getSession().getToken(), param.getSerial(), param.getPhone(), param.getPassword()))),
                getClass(), result -> resultListener.call(result.isTransfer()), result -> { }, true));
    }
}
