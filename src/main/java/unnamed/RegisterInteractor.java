/*
 * Registers a new account by sending the parameter's name, phone, last name, email and password to
 * the server. It sends them with the token held by the app settings, not the session's token.
 */
package unnamed;

import ru.melritra.pandora.interactor.impl.params.user.RegisterParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import rx.functions.Action1;

/**
 * Creates a new account with the application token.
 */
public class RegisterInteractor extends BaseApiRequest<BaseResult, RegisterParam, BaseResult> {

    @Override
    public void execute(RegisterParam param, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        // The fields follow the token in this exact order, so swapping two of them here would send
        // the email as the password, for example.
        perform(api.register(storage.getSettings().getToken(), param.getName(), param.getPhone(), param.getLastName(),
                param.getEmail(), param.getPassword()), resultListener, emptyListener, result -> {
        }, true);
    }
}
