/*
 * A shared instance keeps the application context from init and asks ConnectivityManager afresh on
 * every call, so isInitialized must be true before getNetworkType is called.
 */
package com.common.lib.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network's type: 0 when there is none, else ConnectivityManager's type plus one.
 */
public class NetworkUtils {
    private static final NetworkUtils INSTANCE = new NetworkUtils();
    private Context context;

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // For example, TYPE_MOBILE (0) gives 1 and TYPE_WIFI (1) gives 2. A network that exists
        // but is not connected also gives 0.
        return info == null || !info.isConnected() ? 0 : info.getType() + 1;
    }
}
