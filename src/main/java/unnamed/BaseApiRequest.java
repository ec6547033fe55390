package unnamed;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.retrofit.PandoraApi;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import timber.log.Timber;

/**
 * A request to the server's API. An answer with status "fail" or a network error is shown as an
 * error that offers a retry (NeedTryAgain with the name of the class that makes the request, the one
 * that extends this, so that the names it is held under share it) and goes to the empty listener;
 * "sid-expired" ends the session (ErrorToken); any other answer is saved by the success hook and
 * handed to the result listener.
 */
public abstract class BaseApiRequest<T extends BaseResult, P, E> extends BaseInteractor<T, P> {

    protected final PandoraApi api = PandoraApplication.getInstance().getApi();

    protected final SessionManager storage = PandoraApplication.getInstance().getStorage();

    protected RequestStrategy primaryStrategy() {
        return PrimaryStrategy.getInstance();
    }

    protected RequestStrategy fallbackStrategy() {
        return FallbackStrategy.getInstance();
    }

    @Override
    public void execute(P param, Action1<? super T> resultListener) {
        execute(param, resultListener, null);
    }

    public abstract void execute(P param, Action1<? super T> resultListener, Action1<E> emptyListener);

    @SuppressWarnings("unchecked")
    protected void perform(Observable<T> request, Action1<? super T> resultListener, Action1<E> emptyListener,
                           Action1<T> onSuccess, boolean showErrors) {
        subscriptions.add(send(primaryStrategy().apply(fallbackStrategy().apply(request)), owner(), result -> {
            onSuccess.call(result);
            resultListener.call(result);
        }, result -> {
            if (emptyListener != null) {
                emptyListener.call((E) result);
            }
        }, showErrors));
    }

    /**
     * The class that the retry of a failed request (NeedTryAgain) names: the one that extends this.
     */
    protected Class<?> owner() {
        Class<?> owner = getClass();
        while (owner.getSuperclass() != BaseApiRequest.class) {
            owner = owner.getSuperclass();
        }
        return owner;
    }

    /**
     * Subscribes to the request (its strategies already applied) and sorts its answer as described
     * above, naming the owner's class in the retry; onFailure gets the "fail" answer, or null after a
     * network error.
     */
    static <T extends BaseResult> Subscription send(Observable<T> request, Class<?> owner, Action1<T> onOk,
                                                    Action1<T> onFailure, boolean showErrors) {
        return request.subscribe(result -> {
            if (PandoraConstants.RESPONSE_STATUS_SID_EXPIRED.equals(result.getStatus())) {
                BusProvider.getInstance().post(new ErrorToken());
            } else if (PandoraConstants.RESPONSE_STATUS_FAIL.equals(result.getStatus())) {
                if (showErrors) {
                    BusProvider.getInstance().post(new ErrorEvent(result.getErrorText(), true, owner.getName()));
                }
                onFailure.call(result);
            } else {
                onOk.call(result);
            }
        }, error -> {
            Timber.e(error, "Request failed");
            if (showErrors) {
                BusProvider.getInstance().post(new ErrorEvent(
                        PandoraApplication.getInstance().getString(R.string.connection_error), true, owner.getName()));
            }
            onFailure.call(null);
        });
    }
}
