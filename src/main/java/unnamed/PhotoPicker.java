package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.yanzhenjie.album.Album;

import java.io.File;
import java.io.IOException;

import id.zelory.compressor.Compressor;
import rx.functions.Action1;

/**
 * The photos of documents that the request steps take: one picked from the album and shown in its
 * view, and its copy compressed as the steps keep them (JPEG of quality 80 within 1500x1500, in
 * the app's cache folder).
 */
public final class PhotoPicker {

    private PhotoPicker() {
    }

    /** Lets the user pick a photo, shows it in the view and hands on its path. */
    public static void pick(Activity activity, ImageView view, Action1<String> onPicked) {
        Album.image(activity)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(result -> {
                    if (result.size() > 0) {
                        view.setImageURI(Uri.fromFile(new File(result.get(0).getThumbPath())));
                        onPicked.call(result.get(0).getPath());
                    }
                })
                .onCancel(result -> {
                })
                .start();
    }

    /** The compressed copy of the photo, or null without a photo or when it can't be read. */
    public static File compress(Context context, String path) {
        if (path == null) {
            return null;
        }
        try {
            return new Compressor(context)
                    .setQuality(80)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(context.getCacheDir().getAbsolutePath())
                    .compressToFile(new File(path));
        } catch (IOException e) {
            return null;
        }
    }
}
