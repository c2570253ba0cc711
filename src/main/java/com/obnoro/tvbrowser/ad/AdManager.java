/*
 * preload switches on the SDK's app-start ad, registers the fixed ids with the application context
 * and writes the app's name, package and version into AdConfig's static fields, which are read
 * from then on. It takes its context from BaseApplication, so that context must already exist.
 */
package com.obnoro.tvbrowser.ad;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quamerio.lib.android.app.BaseApplication;

import ad.startup.StartAdManager;
import app.result.AdConfig;

/**
 * The app's side of the boot ad SDK: sets it up at start for the splash page's app-start ad.
 */
public class AdManager {
    private static final String APP_ID = "tveducation";
    private static final String APP_KEY = "tveducation_splash";
    private static final String CHANNEL = "tveducation";
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the SDK the app's context, ad ids and app data; the splash page's AdPlayerView then
     * shows the stored ad and requests the next one.
     */
    public void preload() {
        Context context = BaseApplication.getContext();
        StartAdManager.enableAppStartAd();
        StartAdManager.getInstance().setConfig(APP_ID, APP_KEY, CHANNEL, context);
        // The app id also serves as the reported app name.
        AdConfig.appName = APP_ID;
        AdConfig.packageName = context.getPackageName();
        try {
            // getPackageInfo declares a checked exception, so it has to be caught; if it is
            // thrown, the version is reported as an empty string.
            AdConfig.appVersion = context.getPackageManager().getPackageInfo(AdConfig.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AdConfig.appVersion = "";
        }
    }
}
