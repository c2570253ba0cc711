/*
 * Sends requests asynchronously through one shared OkHttp client.
 */
package com.quamerio.lib.android.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Runs the request on OkHttp's own threads; the callback is called there, not on the UI thread.
     */
    public static void enqueue(Request request, Callback callback) {
        // Returns at once; the outcome arrives later through the callback's failure or response
        // method.
        CLIENT.newCall(request).enqueue(callback);
    }
}
