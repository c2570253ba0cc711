/*
 * A singleton that checks and remembers the splash image's path. prepareImage validates a path and
 * stores it, or null, for getCachedImagePath. getSplashImagePath only builds the path and does not
 * check that the file exists.
 */
package com.obnoro.tvbrowser.util;

import android.app.Activity;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The splash image stored in the app's files (splash/splash.png); the splash page shows it when it
 * is a readable picture, else the bundled one.
 */
public class SplashManager {
    private static final SplashManager INSTANCE = new SplashManager();
    /**
     * Null until prepareImage accepts a path.
     */
    private String cachedImagePath;

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    public String getSplashImagePath(Activity activity) {
        return new File(activity.getFilesDir(), "splash/splash.png").getAbsolutePath();
    }

    /**
     * Keeps the path as the cached image when it holds a valid picture.
     */
    public void prepareImage(String path) {
        // A rejected path also clears any path accepted earlier.
        cachedImagePath = isImageValid(path) ? path : null;
    }

    public boolean isImageValid(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated for the check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory leaves outWidth at −1 for data it cannot decode, so a corrupt file fails
        // here.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public String getCachedImagePath() {
        return cachedImagePath;
    }
}
