/*
 * Two-tier bitmap cache for Volley's ImageLoader. Lookups try the memory LRU keyed by URL, then
 * the disk cache keyed by the URL's hashCode as a string, and a disk hit is copied into memory.
 */
package com.obnoro.tvbrowser.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class ImageCache implements ImageLoader.ImageCache {

    private LruBitmapCache memoryCache = null;
    private DiskBitmapCache diskCache = null;

    public ImageCache(Context context) {
        // 50M
        memoryCache = new LruBitmapCache(10 * 1024 * 1024 * 5);
        // 100M
        diskCache = new DiskBitmapCache(context, "bitmap", 1024 * 1024 * 100, Bitmap.CompressFormat.WEBP, 100);
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bmp = memoryCache.get(url);
        if (bmp == null) {
            try {
                String id = String.valueOf(url.hashCode());
                bmp = diskCache.get(id);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bmp != null) {
                memoryCache.put(url, bmp);
            }
        }
        return bmp;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Writes to disk only. Memory receives it on a later getBitmap disk hit.
        String id = String.valueOf(url.hashCode());
        diskCache.put(id, bitmap);
    }
}
