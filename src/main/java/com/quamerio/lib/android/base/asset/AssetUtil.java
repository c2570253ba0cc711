/*
 * Reads an asset file into memory in one call.
 */
package com.quamerio.lib.android.base.asset;

import com.quamerio.lib.android.app.BaseApplication;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
    /**
     * Reads a whole file from the app's assets; null when it can't be read.
     */
    public static byte[] readBytes(String path) {
        // The path is relative to the assets root; try-with-resources closes the stream on every
        // path.
        try (InputStream in = BaseApplication.getContext().getAssets().open(path)) {
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
