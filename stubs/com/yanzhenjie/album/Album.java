package com.yanzhenjie.album;

import android.content.Context;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the Album photo picker (library not served): a list of the pictures in the phone's
 * camera folder (DCIM), or in the folder on this machine that the system property album.dir names;
 * a tap picks one. There is no camera here, and the list is one column.
 */
public class Album {

    /** What the picker hands back. */
    public interface Action<T> {
        void onAction(T result);
    }

    private final Context context;
    private Action<ArrayList<AlbumFile>> onResult;
    private Action<String> onCancel;

    private Album(Context context) {
        this.context = context;
    }

    public static Album image(Context context) {
        return new Album(context);
    }

    public Album singleChoice() {
        return this;
    }

    public Album camera(boolean camera) {
        return this;
    }

    public Album columnCount(int count) {
        return this;
    }

    public Album onResult(Action<ArrayList<AlbumFile>> onResult) {
        this.onResult = onResult;
        return this;
    }

    public Album onCancel(Action<String> onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    public void start() {
        String dir = System.getProperty("album.dir");
        File folder = dir != null ? new File(dir) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File[] pictures = folder.listFiles((parent, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g)"));
        File[] shown = pictures != null ? pictures : new File[0];
        Arrays.sort(shown);
        String[] names = new String[shown.length];
        for (int i = 0; i < shown.length; i++) {
            names[i] = shown[i].getName();
        }
        new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> onResult.onAction(new ArrayList<>(Arrays.asList(new AlbumFile(shown[which].getPath())))))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel.onAction(""))
                .show();
    }
}
