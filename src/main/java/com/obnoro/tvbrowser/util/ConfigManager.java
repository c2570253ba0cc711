/*
 * A single enum constant whose init only logs the package name, which has no effect while LogUtil
 * debugging is off.
 */
package com.obnoro.tvbrowser.util;

import android.content.Context;

import com.quamerio.lib.android.util.LogUtil;

/**
 * The app's settings at start; the education flavour has none beyond its defaults.
 */
public enum ConfigManager {
    INSTANCE;

    public void init(Context context) {
        LogUtil.d("ConfigManager", "init: " + context.getPackageName());
    }
}
