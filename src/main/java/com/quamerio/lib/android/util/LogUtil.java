/*
 * All messages share one logcat tag, set with setTag, and the caller's tag becomes a prefix of the
 * text. setDebug turns output on or off. debug and log are aliases of d.
 */
package com.quamerio.lib.android.util;

import android.util.Log;

/**
 * The app's log switch: messages go to logcat under one tag while debugging is on.
 */
public class LogUtil {
    private static String sTag = "LogUtil";
    /**
     * On by default, so messages appear until setDebug(false) is called.
     */
    private static boolean sDebug = true;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        // With tag "App", d("Net", "ok") logs "Net: ok" under App at debug level.
        if (sDebug) Log.d(sTag, tag + ": " + msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
