/*
 * A singleton whose init writes the package name and BrowserApplication.PARTNER to the log.
 */
package com.obnoro.tvbrowser.util;

import android.content.Context;

import com.obnoro.tvbrowser.BrowserApplication;
import com.quamerio.lib.android.util.LogUtil;

/**
 * Logs the channel the app was packaged for, as settled at start.
 */
public class ChannelHelper {
    private static final ChannelHelper INSTANCE = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Goes through LogUtil.d, so nothing is written while its debug switch is off.
        LogUtil.d("ChannelHelper", context.getPackageName() + " channel: " + BrowserApplication.PARTNER);
    }
}
