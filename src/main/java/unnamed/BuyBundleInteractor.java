package unnamed;

import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

/**
 * Buys a period of a paid bundle. The server takes the price from the account's balance and
 * refuses the purchase when the balance does not cover it.
 */
public class BuyBundleInteractor extends BaseApiRequest<BaseResult, BuyBundleParam, BaseResult> {

    @Override
    public void execute(BuyBundleParam param, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.buyBundle(storage.getSession().getToken(), param.getPeriodId(), param.getId(), param.getStart(),
                param.getEnd()), resultListener, emptyListener, result -> { }, true);
    }
}
