package com.yanzhenjie.album;

/**
 * Stand-in for Album's picked file (library not served): the picture's path; its thumbnail is the
 * picture itself.
 */
public class AlbumFile {

    private final String path;

    AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return path;
    }
}
