/*
 * Runs a blocking OkHttp download only when the Observable is subscribed. A response outside 2xx
 * is closed and becomes an IOException, so subscribers get either an open successful response or
 * an error.
 */
package unnamed;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Downloads a firmware file; the caller reads the body of the emitted response.
 */
public class FirmwareService {

    private final OkHttpClient client;

    public FirmwareService(OkHttpClient client) {
        this.client = client;
    }

    public Observable<Response> download(String url) {
        return Observable.fromCallable(() -> {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            // The subscriber owns this open response and closes it after reading the body.
            return response;
        });
    }
}
