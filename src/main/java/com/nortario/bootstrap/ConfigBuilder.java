/*
 * Builds the two JSON strings that Glue.init passes to native code: device facts and a runtime
 * configuration. The device string holds brand, model, OS release, the size of the system root
 * partition and the total RAM, both in bytes. The configuration is either a fixed default or the
 * caller's map with a copied "basic" entry whose "path" and "lib" are forced to the app's files
 * directory and its bundled libuecore.so. Memory lookup reads the application from the Glue
 * singleton, so Glue.setApplication must run first; Glue.init checks for this before calling here.
 */
package com.nortario.bootstrap;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class ConfigBuilder {
    /**
     * Keys follow HashMap order, not insertion order. Disk and memory go in as longs and can be 0
     * when memory could not be read.
     */
    static String buildDeviceInfo() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String osversion = Build.VERSION.RELEASE;
        long disk = totalDisk();
        long memory = totalMemory();
        Map deviceInfo = new HashMap();
        deviceInfo.put("brand",brand);
        deviceInfo.put("disk" , disk);
        deviceInfo.put("memory" ,memory);
        deviceInfo.put("model" , model);
        deviceInfo.put("osversion" , osversion);
        return new JSONObject(deviceInfo).toString();
    }

    /**
     * A null or empty map gives the default. A non-empty map without "basic" throws
     * IllegalArgumentException, and so does a JSON failure. A "basic" value that is not a Map
     * throws ClassCastException at the cast. Glue.init catches any of these and returns -1.
     */
    static String buildConfig(Application application , Map custom) {
        if (custom == null || custom.isEmpty()) {
            Logger.info("custom configure is empty, use default configure");
            return buildDefaultConfig(application);
        }else {
            if(!custom.containsKey("basic")) {
                Logger.warn("custom configure not contains basic");
                throw new IllegalArgumentException("configure wrong");
            }
            //copy basic instead of changing the original map
            Map basic = (Map)custom.get("basic");
            // Works on a copy so the two puts below leave the caller's inner map untouched. The
            // outer map still gets the copy through the put further down.
            basic = new HashMap(basic);
            String filePath = application.getFilesDir().getAbsolutePath() ;
            //these configure that can't change by user
            String libPath = application.getApplicationInfo().nativeLibraryDir + "/libuecore.so";
            // Done after copying, so any "path" or "lib" the caller supplied is always
            // overwritten.
            basic.put("path", filePath);
            basic.put("lib", libPath);

            // Swaps the caller's "basic" entry for the copy, so the caller's outer map is changed.
            custom.put("basic" , basic);
            try {
                // JSONObject turns the nested basic map into a nested object.
                String JsonStr = new JSONObject(custom).toString();
                Logger.info("final cinfigure: " + JsonStr);
                return JsonStr;
            } catch (Exception e) {
                throw new IllegalArgumentException("configure wrong");
            }
        }
    }

    /**
     * Produces {"basic":{"path":<filesDir>, "httpd_port":4503,
     * "lib":<nativeLibraryDir>/libuecore.so}} by string joining. It uses the same path and lib as
     * the custom branch plus a fixed port.
     */
    private static String buildDefaultConfig(Application application) {
        String fileDir = application.getFilesDir().getAbsolutePath();
        String libPath = application.getApplicationInfo().nativeLibraryDir + "/libuecore.so";
        return "{\"basic\":{\"path\":\"" + fileDir + "\" , \"httpd_port\": 4503, \"lib\":\"" + libPath + "\"}}";
    }

    private static long totalMemory() {
        // ActivityManager.MemoryInfo.totalMem exists only from API 16, so older devices parse
        // /proc/meminfo.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Context context = Glue.getInstance().application;
            ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(mgr == null) {
                return 0;
            }else {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                mgr.getMemoryInfo(info);
                return info.totalMem;
            }
        }else {
            String memInfoPath = "/proc/meminfo";// 系统内存信息文件
            // If the read fails, "0" stays in place; the digit scan then finds "0" and the result
            // is 0 bytes.
            String firstLine = "0";

            RandomAccessFile localFileReader = null;
            try {
                localFileReader = new RandomAccessFile(memInfoPath, "r");
                firstLine = localFileReader.readLine();// 读取meminfo第一行，系统总内存大小
            } catch (IOException e) {
                Logger.error(e.toString());
            } finally {
                if(localFileReader != null) {
                    try {
                        localFileReader.close();
                    }catch (IOException e) {
                        Logger.error(e.toString());
                    }
                }
            }
            final Pattern DIGITS = Pattern.compile("(\\d+)");
            // 取最后一个数字
            String last = "";
            // For "MemTotal:   2048000 kB" the scan keeps "2048000".
            Matcher m = DIGITS.matcher(firstLine);
            while(m.find()) {
                last = m.group(1);
            }
            // A line with no digits leaves last as "". parseDouble then throws
            // NumberFormatException, which is caught, so the total stays 0.
            double totalKb = 0.0;
            try {
                totalKb = Double.parseDouble(last);
            }catch (RuntimeException e) {
                Logger.error(e.toString());
            }
            // Every branch works out to totalKb * 1024, converting kB to bytes: 2048000 kB gives
            // 2097152000.
            final double K = 1024;
            double M = totalKb / K;
            double G = totalKb / (K * K);
            double T = totalKb / (K * K * K);
            double bytes = 0;
            if(T > 1) {
                bytes = T * K * K * K * K;
            }else if (G > 1) {
                bytes = G * K *K *K;
            }else if (M > 1) {
                bytes = M * K * K;
            }else {
                bytes = totalKb * K;
            }
            // The cast truncates any fraction.
            return (long)bytes;
        }
    }

    /**
     * Returns the total capacity, not free space, of the partition that holds
     * Environment.getRootDirectory(): block size times block count.
     */
    private static long totalDisk() {
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSizeLong();
            long blockCount = stat.getBlockCountLong();
            return blockSize * blockCount;
        }else {
            int blockSize = stat.getBlockSize();
            int blockCount = stat.getBlockCount();
            // Widening to long before the multiply matters: 4096 bytes * 1,000,000 blocks =
            // 4,096,000,000, which would overflow int.
            return (long) blockSize * blockCount;
        }
    }
}
