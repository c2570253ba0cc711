/*
 * Holds the design-to-screen scale factor and two toast helpers.
 */
package com.obnoro.tvbrowser.util;

import android.widget.Toast;

import com.quamerio.lib.android.app.BaseApplication;
import com.quamerio.lib.android.util.DisplayUtils;

/**
 * Sizes are designed for a 1920 pixels wide screen; scale turns them into this screen's pixels.
 */
public class ScreenUtil {
    /**
     * Computed once, at class load, so BaseApplication's context must exist by then; a
     * 1280-pixel-wide screen gives 0.6667.
     */
    public static float scale = DisplayUtils.getScreenSize().x / 1920f;

    /**
     * Shows a toast for the given duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
     */
    public static void toast(int duration, int resId) {
        // The application context lets a toast be shown without an activity.
        Toast.makeText(BaseApplication.getContext(), resId, duration).show();
    }

    public static void showToast(int resId) {
        toast(Toast.LENGTH_SHORT, resId);
    }
}
