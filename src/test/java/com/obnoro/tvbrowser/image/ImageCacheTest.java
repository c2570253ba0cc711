/*
 * Checks that ImageCache writes a bitmap to a disk file and later serves it from memory, then
 * checks LruBitmapCache and DiskBitmapCache each on its own for eviction once their size limits
 * are reached.
 */
package com.obnoro.tvbrowser.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putGoesToDiskAndReadsBackThroughMemory() {
        String url = "http://127.0.0.1:8000/a.png";
        ImageCache cache = new ImageCache(context);
        cache.putBitmap(url, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        // The disk cache names each file by the URL's hashCode under the bitmap folder of the
        // cache dir.
        File file = new File(context.getCacheDir(), "bitmap/" + url.hashCode());
        assertTrue(file.length() > 0);

        Bitmap read = cache.getBitmap(url);
        assertEquals(4, read.getWidth());
        assertEquals(3, read.getHeight());
        // Kept in memory after the disk read: the file is no longer needed.
        assertTrue(file.delete());
        assertSame(read, cache.getBitmap(url));
        assertNull(cache.getBitmap("http://127.0.0.1:8000/b.png"));
    }

    @Test
    public void cachesKeepUnderTheirSizes() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        LruBitmapCache memory = new LruBitmapCache(2 * bitmap.getByteCount());
        memory.put("a", bitmap);
        memory.put("b", bitmap.copy(Bitmap.Config.ARGB_8888, false));
        // Reading a makes it the most recently used, so the put of c evicts b instead.
        memory.get("a");
        memory.put("c", bitmap.copy(Bitmap.Config.ARGB_8888, false));
        assertEquals(2 * bitmap.getByteCount(), memory.size());
        assertNull(memory.get("b"));
        assertNotNull(memory.get("a"));

        File dir = new File(context.getCacheDir(), "disk");
        // An unlimited probe cache measures one compressed file, since its PNG size cannot be
        // known in advance.
        new DiskBitmapCache(context, "probe", Long.MAX_VALUE, Bitmap.CompressFormat.PNG, 100).put("p", bitmap);
        long one = new File(context.getCacheDir(), "probe/p").length();
        // A limit of two and a half files: two fit, and a third forces one out.
        DiskBitmapCache disk = new DiskBitmapCache(context, "disk", 2 * one + one / 2, Bitmap.CompressFormat.PNG, 100);
        disk.put("a", bitmap);
        disk.put("b", bitmap);
        // A modified time of 1000 ms after the epoch makes a the oldest file, so eviction by
        // last-modified time removes it.
        assertTrue(new File(dir, "a").setLastModified(1000));
        disk.put("c", bitmap);
        assertFalse(new File(dir, "a").exists());
        assertNull(disk.get("a"));
        assertNotNull(disk.get("b"));
        assertNotNull(disk.get("c"));
    }
}
