/*
 * A static wrapper that writes each message at debug level through android.util.Log.
 */
package com.common.lib.base.util;

import android.util.Log;

/**
 * Debug log under the caller's tag.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
