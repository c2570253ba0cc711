/*
 * A singleton wrapping one private SharedPreferences file named "preferences".
 */
package com.quamerio.lib.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamerio.lib.android.app.BaseApplication;

/**
 * The app's stored settings.
 */
public class Preferences {
    private static final Preferences INSTANCE = new Preferences();

    public static Preferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on every call, so it needs BaseApplication's context to exist.
        return BaseApplication.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }
}
