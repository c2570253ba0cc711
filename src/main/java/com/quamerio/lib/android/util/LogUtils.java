/*
 * Static debug-log entry point that hands tag and message unchanged to LogUtil.d.
 */
package com.quamerio.lib.android.util;

public class LogUtils {
    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
