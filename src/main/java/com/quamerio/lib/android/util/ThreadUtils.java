/*
 * Runs a task on the main thread: inline when the caller is already there, otherwise queued
 * through UiThreadUtils.
 */
package com.quamerio.lib.android.util;

import android.os.Looper;

public class ThreadUtils {
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UiThreadUtils.post(runnable);
        }
    }
}
