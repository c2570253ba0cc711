/*
 * A single enum constant whose startInit logs the activity and starts an automatic upgrade check.
 */
package com.obnoro.tvbrowser.util;

import android.app.Activity;

import com.quamerio.lib.android.util.LogUtil;

/**
 * Start-up work begun by the splash page while it shows.
 */
public enum InitManager {
    INSTANCE;

    public void startInit(Activity activity) {
        LogUtil.d("InitManager", "startInit: " + activity);
        // false makes the check silent: a newer version is only stored, with no toast or download.
        // The application context keeps the request from holding the activity.
        UpgradeHelper.INSTANCE.checkUpgrade(activity.getApplicationContext(), false);
    }
}
