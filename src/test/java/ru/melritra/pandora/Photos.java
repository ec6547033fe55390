package ru.melritra.pandora;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's camera folder, which Robolectric leaves empty: a photo taken puts a picture there.
 */
public final class Photos {

    private Photos() {
    }

    /** Puts a 640x480 picture under this name in the camera folder (DCIM). */
    public static File take(String name) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        folder.mkdirs();
        File photo = new File(folder, name);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
