/*
 * Singleton entry point that loads the native library "ueshell" when the class first initializes
 * and forwards setup to native methods. Callers use setApplication, then init, which builds the
 * configuration and device JSON, calls jniInit, and registers a connectivity receiver only when
 * that returns 0. The receiver calls onNetworkChanged, which triggers jniReaccess. shutdown
 * unregisters the receiver and then calls jniExit.
 */
package com.nortario.bootstrap;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Map;

public class Glue {
    private static Glue instance = null;
    Application application;
    private String appKey;
    //网络切换通知接收器
    private NetworkChangeReceiver receiver;

    static {
         System.loadLibrary("ueshell");
    }

    private Glue() {

    }

    public static Glue getInstance() {
        if (instance == null)
            instance = new Glue();
        return instance;
    }

    public void setApplication(Application app) {
        application = app;
    }

    /**
     * Returns -1 when no application is set or the configuration cannot be built; otherwise it
     * returns jniInit's code unchanged.
     */
    public int init(String key , Map configure) {
        if(application == null) {
            Logger.error("set application first");
            return -1;
        }
        String config = null;
        try {
            config = ConfigBuilder.buildConfig(application , configure);
        } catch (Exception e) {
            Logger.warn("configure exception" + e.toString());
            return -1;
        }
        String deviceInfo = ConfigBuilder.buildDeviceInfo();
        appKey = key;
        int code = jniInit(key , config , deviceInfo);
        if(code == 0 ) {
            registerReceiver();
        }
        return code;
    }

    public void shutdown() {
        // Unregistering first stops network changes from reaching jniReaccess after jniExit.
        unregisterReceiver();
        jniExit();
    }

    void onNetworkChanged() {
        Logger.info("network changed, need reaccess");
        jniReaccess();
    }

    private void registerReceiver() {
        if(receiver == null)
            receiver = new NetworkChangeReceiver();
        // Re-arms the skip so the first qualifying broadcast after each registration does not
        // trigger a reaccess.
        receiver.reset();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        application.registerReceiver(receiver,intentFilter);
    }

    private void unregisterReceiver(){
        if(receiver != null) {
            application.unregisterReceiver(receiver);
            // Clearing the field makes a repeated shutdown skip unregistering; the next register
            // creates a fresh receiver.
            receiver = null;
        }
    }

    private native int jniInit(String key , String config , String info);
    private native void jniExit();
    private native void jniReaccess();

}
