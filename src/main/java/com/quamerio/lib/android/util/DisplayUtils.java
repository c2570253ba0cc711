/*
 * Reads the screen size from the application's display metrics.
 */
package com.quamerio.lib.android.util;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.quamerio.lib.android.app.BaseApplication;

public class DisplayUtils {
    /**
     * The screen's width and height in pixels.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = BaseApplication.getContext().getResources().getDisplayMetrics();
        // The metrics follow the current orientation, so width and height swap with it.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
