/*
 * Stand-in for the walle channel reader, which no registry serves. It reads the channel that
 * packaging wrote into the app's package file: a JSON value {"channel": ...} under id 0x71777777
 * in the APK signing block. Null when the file has no such value.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long length = apk.length();
            // The end of central directory record (22 bytes, no comment) holds the central
            // directory's offset; the signing block ends right before it.
            ByteBuffer eocd = read(apk, length - 22, 22);
            // Only an archive with no zip comment passes this check; the real Walle reader also
            // finds the end record when a comment follows it.
            if (eocd.getInt(0) != 0x06054b50) return null;
            long centralDir = eocd.getInt(16) & 0xffffffffL;
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            if (!MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDir - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                int pairLength = (int) pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[pairLength - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
