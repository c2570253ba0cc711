/*
 * A single enum constant owns the queue, and getContentQueue makes it on the first call using the
 * application context. That call therefore needs BaseApplication.onCreate to have run.
 */
package com.obnoro.tvbrowser.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quamerio.lib.android.app.BaseApplication;

/**
 * Holds the app's Volley request queue for content requests, created on first use.
 */
public enum RequestManager {
    INSTANCE;

    private RequestQueue contentQueue;

    /**
     * Synchronized, so two threads making the first call at once still share one queue.
     */
    public synchronized RequestQueue getContentQueue() {
        if (contentQueue == null) {
            contentQueue = Volley.newRequestQueue(BaseApplication.getContext());
        }
        return contentQueue;
    }
}
