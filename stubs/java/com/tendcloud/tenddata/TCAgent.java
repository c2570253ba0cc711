/*
 * Stand-in for TalkingData analytics, which no registry serves: it only logs what the app reports.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Nothing is sent anywhere; LOG_ON only gates each debug line.
 */
public class TCAgent {
    public static boolean LOG_ON = true;

    public static void init(Context context, String appId, String channel) {
        if (LOG_ON) Log.d("TCAgent", "init " + appId + " channel " + channel);
    }

    public static void setAntiCheatingEnabled(Context context, boolean enabled) {
        if (LOG_ON) Log.d("TCAgent", "anti cheating " + enabled);
    }
}
