package unnamed;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.retrofit.PandoraApi;
import rx.functions.Action1;

/**
 * Opens a payment of the given amount (rubles) that tops up the account's balance; the listener
 * gets the address of its payment page. Its answer is sorted by BaseApiRequest's send, under this
 * class's name (its listener takes the address, so it can't be a BaseApiRequest).
 */
public class BalanceInteractor extends BaseInteractor<String, Integer> {

    private final PandoraApi api = PandoraApplication.getInstance().getApi();

    private final SessionManager storage = PandoraApplication.getInstance().getStorage();

    @Override
    public void execute(Integer amount, Action1<? super String> resultListener) {
        subscriptions.add(BaseApiRequest.send(PrimaryStrategy.getInstance().apply(FallbackStrategy.getInstance().apply(
                api.openPayment(storage.getSession().getToken(), amount))),
                getClass(), result -> resultListener.call(result.getUrl()), result -> { }, true));
    }
}
