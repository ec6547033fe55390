package unnamed;

import android.widget.Toast;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import rx.Observable;
import rx.functions.Action1;

/**
 * A task that loads T in the background and hands the result V to the main thread, showing its message
 * while it starts. Errors are shown like a server request's (with a retry for this class's name); an
 * expired session posts ErrorToken.
 */
public abstract class ProgressTask<T, P, V> extends BaseInteractor<V, P> {

    protected String message;
    protected boolean showProgress;

    protected abstract Scheduler getUiScheduler();

    protected abstract Scheduler getWorkScheduler();

    public abstract void loadDevices(P param, ResultSubscriber<? super V> successSubscriber,
                                     ResultSubscriber<BaseResult> errorSubscriber);

    @Override
    public void execute(P param, Action1<? super V> resultListener) {
        if (showProgress && message != null) {
            Toast.makeText(PandoraApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
        loadDevices(param, resultListener::call, failure -> { });
    }

    /**
     * Runs the source on the work scheduler; its item goes to onSuccess, then to the subscriber, on the UI
     * scheduler. A failure reaches errorSubscriber (and, if showErrors, the screen).
     */
    protected void subscribe(Observable<T> source, ResultSubscriber<? super T> successSubscriber,
                             ResultSubscriber<BaseResult> errorSubscriber, Action1<? super T> onSuccess,
                             boolean showErrors) {
        subscriptions.add(FallbackStrategy.getInstance().apply(source)
                .subscribeOn(getWorkScheduler())
                .observeOn(getUiScheduler())
                .subscribe(result -> {
                    onSuccess.call(result);
                    successSubscriber.call(result);
                }, error -> {
                    BaseResult failure = error instanceof DeviceSource.Failure
                            ? ((DeviceSource.Failure) error).getResult() : null;
                    if (failure != null && PandoraConstants.RESPONSE_STATUS_SID_EXPIRED.equals(failure.getStatus())) {
                        BusProvider.getInstance().post(new ErrorToken());
                        return;
                    }
                    if (showErrors) {
                        BusProvider.getInstance().post(new ErrorEvent(failure != null ? failure.getErrorText()
                                : PandoraApplication.getInstance().getString(R.string.connection_error), true,
                                getClass().getName()));
                    }
                    errorSubscriber.call(failure);
                }));
    }
}
