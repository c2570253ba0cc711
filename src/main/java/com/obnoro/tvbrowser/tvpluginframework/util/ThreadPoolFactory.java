/*
 * Lazily creates one cached thread pool and hands the same instance to every caller.
 */
package com.obnoro.tvbrowser.tvpluginframework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPoolFactory {
    private static ExecutorService pool;

    public static synchronized ExecutorService getPool() {
        if (pool == null) {
            // A cached pool starts threads as work arrives and reuses idle ones, with no upper
            // limit on their count.
            pool = Executors.newCachedThreadPool();
        }
        return pool;
    }
}
