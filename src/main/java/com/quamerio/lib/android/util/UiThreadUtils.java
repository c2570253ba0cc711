/*
 * Queues runnables on the main thread through one shared Handler bound to the main looper, either
 * at once or after a delay in milliseconds.
 */
package com.quamerio.lib.android.util;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
