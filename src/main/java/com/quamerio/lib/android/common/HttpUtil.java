/*
 * Runs requests synchronously through one shared OkHttp client.
 */
package com.quamerio.lib.android.common;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class HttpUtil {
    /**
     * One client for all calls lets them share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Runs the request on the calling thread.
     */
    public static Response execute(Request request) throws IOException {
        // Blocks until the response arrives, so it must not run on the main thread; the caller
        // closes the response body.
        return CLIENT.newCall(request).execute();
    }
}
