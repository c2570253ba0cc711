/*
 * One shared instance reads and writes ints by file and key. Each call looks the file up again
 * through BaseApplication's context, so that context must exist before the first call.
 */
package com.common.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamerio.lib.android.app.BaseApplication;

/**
 * Int settings kept in the application's SharedPreferences files, named by the caller.
 */
public class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String file) {
        return BaseApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void putInt(String file, String key, int value) {
        // apply writes to disk in the background, but the new value is visible at once to a
        // following getInt.
        prefs(file).edit().putInt(key, value).apply();
    }

    public int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }
}
