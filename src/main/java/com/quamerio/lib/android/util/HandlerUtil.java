/*
 * Passes the runnable and delay through to UiThreadUtils.post.
 */
package com.quamerio.lib.android.util;

public class HandlerUtil {
    public static void postDelayed(Runnable runnable, long delayMillis) {
        UiThreadUtils.post(runnable, delayMillis);
    }
}
