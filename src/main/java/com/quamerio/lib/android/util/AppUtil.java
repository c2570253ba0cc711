/*
 * Asks the package manager whether a package of the given name is installed.
 */
package com.quamerio.lib.android.util;

import android.content.pm.PackageManager;

import com.quamerio.lib.android.app.BaseApplication;

public class AppUtil {
    /**
     * True when a package of that name is installed on the device.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 ask for the basic info only; not-found is the only case that returns false.
            BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
