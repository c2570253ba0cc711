/*
 * Keeps decoded bitmaps in memory, with LruCache's capacity counted in bytes; a 100 × 100
 * ARGB_8888 bitmap counts 40000.
 */
package com.obnoro.tvbrowser.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps sized by their bytes; the least recently used are dropped past maxBytes.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> {

    public LruBitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
