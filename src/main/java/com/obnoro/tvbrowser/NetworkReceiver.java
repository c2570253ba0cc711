/*
 * Shows the toast_no_network message on any broadcast it receives, but only when NetworkUtils is
 * initialized, reports network type 0, and ToastHelper allows a toast.
 */
package com.obnoro.tvbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.lib.base.ui.ToastHelper;
import com.common.lib.base.util.NetworkUtils;
import com.obnoro.tveducation.R;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.getInstance().isInitialized() && NetworkUtils.getInstance().getNetworkType() == 0) {
            if (ToastHelper.getInstance().canShow()) ToastHelper.getInstance().show(R.string.toast_no_network);
        }
    }
}
