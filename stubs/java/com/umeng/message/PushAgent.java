/*
 * Stand-in for Umeng push, which no registry serves: it only logs; the education flavour never
 * starts push.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setAppkeyAndSecret(String appKey, String secret) {
        Log.d(TAG, "app key " + appKey);
    }

    public void setMessageChannel(String channel) {
        Log.d(TAG, "channel " + channel);
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        Log.d(TAG, "service " + serviceClass);
    }

    /**
     * The callback is never called, unlike Umeng push, which reports a device token or a failure
     * through it.
     */
    public void register(IUmengRegisterCallback callback) {
        Log.d(TAG, "register");
    }

    public void onAppStart() {
        Log.d(TAG, "app start");
    }

    public void setDebugMode(boolean debug) {
        Log.d(TAG, "debug " + debug);
    }
}
