/*
 * onCreate stores the application context in a static field and hands it to NetworkUtils and
 * ToastHelper. The static getContext then serves every helper that needs a context without being
 * given one.
 */
package com.quamerio.lib.android.app;

import android.app.Application;
import android.content.Context;

import com.common.lib.base.ui.ToastHelper;
import com.common.lib.base.util.NetworkUtils;

/**
 * Base of the app's Application: keeps the application context for the helpers that need one.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs, so helpers called earlier get null.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    /**
     * Ends the app's process once its activities are finished.
     */
    public static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, since those or the helpers they reach may ask for it.
        sContext = getApplicationContext();
        NetworkUtils.getInstance().init(sContext);
        ToastHelper.getInstance().init(sContext);
    }
}
