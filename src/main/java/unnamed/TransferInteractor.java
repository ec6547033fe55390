package unnamed;

import ru.melritra.pandora.interactor.impl.params.common.TransferParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

/**
 * Asks the server to transfer a device to the PRO service and add it to the account.
 */
public class TransferInteractor extends BaseApiRequest<BaseResult, TransferParam, BaseResult> {

    @Override
    public void execute(TransferParam param, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.transferDevice(storage.getSession().getToken(), param.getSerial(), param.getPhone()),
                resultListener, emptyListener, result -> { }, true);
    }
}
