package unnamed;

import ru.melritra.pandora.PandoraConstants;
import rx.Observable;

/**
 * Sends a request again when the network fails, up to HTTP_RETRY_COUNT times.
 */
public final class FallbackStrategy implements RequestStrategy {

    private static final FallbackStrategy INSTANCE = new FallbackStrategy();

    public static FallbackStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> Observable<T> apply(Observable<T> request) {
        return request.retry(PandoraConstants.HTTP_RETRY_COUNT);
    }
}
