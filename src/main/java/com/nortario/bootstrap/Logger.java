package com.nortario.bootstrap;

import android.util.Log;

/**
 * All output uses tag nortario. Debug and info depend on Debug.enabled; warn and error always log.
 */
class Logger {
    static void debug(String text) {
        if(Debug.enabled) {
            Log.d("nortario",text);
        }
    }

    static void info(String text) {
        if(Debug.enabled) {
            Log.i("nortario",text);
        }
    }

    static void warn(String text) {
        Log.w("nortario", text);
    }

    static void error(String text) {
        Log.e("nortario" , text);
    }
}
