/*
 * Hands a package file on local storage to the system installer, exposing it through a
 * FileProvider content URI instead of a plain file path.
 */
package com.quamerio.lib.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PackageUtil {
    /**
     * Opens the system installer for the package file at path.
     */
    public static void installApk(Context context, String path) {
        // The authority must equal a provider declared as the package name plus ".fileprovider";
        // getUriForFile throws IllegalArgumentException for a path outside that provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer, and the read
        // grant lets the installer open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
