/*
 * Stores bitmaps as files named by their key, so a key must be a valid file name. get decodes a
 * file back, and put writes one and then trims the folder. Both are synchronized on the cache, so
 * a trim never runs while another call reads or writes.
 */
package com.obnoro.tvbrowser.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps as files under a folder of the app's cache dir, compressed with the given format and
 * quality; past maxBytes the oldest files are dropped.
 */
public class DiskBitmapCache {

    private final File dir;
    private final long maxBytes;
    private final Bitmap.CompressFormat format;
    private final int quality;

    public DiskBitmapCache(Context context, String dirName, long maxBytes, Bitmap.CompressFormat format, int quality) {
        this.dir = new File(context.getCacheDir(), dirName);
        this.maxBytes = maxBytes;
        this.format = format;
        this.quality = quality;
    }

    public synchronized Bitmap get(String key) {
        File file = new File(dir, key);
        // A missing file gives null; so does a file BitmapFactory cannot decode.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        // The folder is made on each put, since nothing creates it earlier; putting an existing
        // key overwrites its file.
        dir.mkdirs();
        File file = new File(dir, key);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        trim(file);
    }

    /** Drops the oldest files, never the one just written, until the folder fits maxBytes. */
    private void trim(File written) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Oldest first by modification time, so the loop below deletes in age order.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // The loop stops as soon as the total fits. With maxBytes 100 and files of 40 (oldest), 50
        // and 30 (just written), only the 40 goes and the total becomes 80.
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            // The new file is skipped, so it survives even when it alone is larger than maxBytes.
            if (!files[i].equals(written)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
