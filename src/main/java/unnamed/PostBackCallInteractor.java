package unnamed;

import ru.melritra.pandora.interactor.impl.params.sputnik.PostBackCallParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

/**
 * Sends a call-back request: whom to call, how to reach them and what about.
 */
public class PostBackCallInteractor extends BaseApiRequest<BaseResult, PostBackCallParam, BaseResult> {

    @Override
    public void execute(PostBackCallParam param, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.postBackCall(storage.getSession().getToken(), param.getBundleId(), param.getName(), param.getEmail(),
                param.getPhone(), param.getMessage(), param.getComment()), resultListener, emptyListener, result -> { }, true);
    }
}
