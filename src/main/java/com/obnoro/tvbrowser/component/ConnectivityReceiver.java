/*
 * Acts on connectivity broadcasts by calling the view's reloadImage whenever the active network is
 * connected; a disconnect does nothing. The receiver holds the view, so the registration must be
 * removed when the view detaches, or the view stays reachable.
 */
package com.obnoro.tvbrowser.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by a NetworkImageViewExpress while it is attached: when the network comes back, the
 * view loads its image again.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    private final NetworkImageViewExpress view;

    ConnectivityReceiver(NetworkImageViewExpress view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Any broadcast that arrives while connected triggers a reload, including one that only
        // reports a change of network type, so a reload can happen without any outage.
        if (info != null && info.isConnected()) {
            view.reloadImage();
        }
    }
}
