/*
 * Times pages from shown to hidden with elapsedRealtime, which keeps counting through deep sleep.
 * Each page's start time is kept in one static map until the page is hidden.
 */
package com.obnoro.tvbrowser.stats;

import android.os.SystemClock;

import com.common.lib.base.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Page statistics: logs how long each page was shown.
 */
public class Statistics {
    private static final Map<String, Long> shownSince = new HashMap<>();

    public static void setPageState(String page, boolean shown) {
        if (shown) {
            // Showing a page again before hiding it restarts its timing.
            shownSince.put(page, SystemClock.elapsedRealtime());
        } else {
            // A hide with no matching show logs nothing.
            Long since = shownSince.remove(page);
            if (since != null) Logger.log("Statistics", page + " shown " + (SystemClock.elapsedRealtime() - since) + " ms");
        }
    }
}
