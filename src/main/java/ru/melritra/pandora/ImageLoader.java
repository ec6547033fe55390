/*
 * Loads a picture from a URL into an ImageView through a fluent builder: with() makes a loader,
 * load, placeholder and diskCacheStrategy set its fields, and into() starts the work. The
 * placeholder shows at once. The bytes come on an I/O thread from a cache file or the network, and
 * the decoded bitmap is set on the main thread.
 */
package ru.melritra.pandora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.CacheStrategy;

/**
 * Loads an image from a URL into an ImageView off the main thread, showing a placeholder until
 * it arrives; with CacheStrategy.ALL the image is kept in the app's cache directory.
 */
public class ImageLoader {

    /**
     * One client shared by every loader; it has no interceptor, so its requests are not redirected
     * the way the application's client redirects them.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private String url;
    private int placeholder;
    private CacheStrategy cacheStrategy;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageLoader diskCacheStrategy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    public void into(ImageView view) {
        if (view == null) {
            return;
        }
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // The cache file name is the URL's hash in hex; a hash of 255, for example, gives
        // images/ff.
        File file = new File(context.getCacheDir(), "images/" + Integer.toHexString(url.hashCode()));
        Observable.fromCallable(() -> fetch(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }, error -> { });
    }

    private Bitmap fetch(File file) throws IOException {
        byte[] bytes;
        if (cacheStrategy == CacheStrategy.ALL && file.exists()) {
            bytes = Okio.buffer(Okio.source(file)).readByteArray();
        } else {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                bytes = response.body().bytes();
            }
            // The file is written only after a successful download, and only if its folder exists
            // or can be made.
            if (cacheStrategy == CacheStrategy.ALL && (file.getParentFile().exists() || file.getParentFile().mkdirs())) {
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.write(bytes);
                }
            }
        }
        // decodeByteArray returns null for bytes it cannot decode, and into() skips a null bitmap.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
