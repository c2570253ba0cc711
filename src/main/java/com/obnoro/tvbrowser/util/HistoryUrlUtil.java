/*
 * Static helpers that build each URL by adding a path or query to getBaseUrl. Each call reads the
 * property afresh, so a change takes effect at the next URL built. getCacheDir is the local folder
 * BaseContentChecker uses for URL sources.
 */
package com.obnoro.tvbrowser.util;

import android.net.Uri;

import com.quamerio.lib.android.app.BaseApplication;

import java.io.File;

/**
 * Builds every server URL from one base URL: the system property "tvbrowser.server", by default
 * this machine's content server.
 */
public class HistoryUrlUtil {
    public static final String SERVER_PROPERTY = "tvbrowser.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8000/";

    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // A trailing slash is added when missing, so appended paths never merge with the host or
        // the last path part.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The folder that holds the cached page contents (kid.json, child.json).
     */
    public static String getCacheDir() {
        // Under the files dir, not the cache dir, so the system does not clear it when space runs
        // low; it is made on every call if absent.
        File dir = new File(BaseApplication.getContext().getFilesDir(), "history");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getParentChildUrl() {
        return getBaseUrl() + "child.json";
    }

    public static String getHelpUrl(String page) {
        // Uri.encode escapes the page name, so spaces, '&' or '=' in it cannot break the query.
        return getBaseUrl() + "help.html?page=" + Uri.encode(page);
    }

    public static String getFeedbackUrl(String page) {
        return getBaseUrl() + "feedback.html?page=" + Uri.encode(page);
    }

    public static String getLogoUrl(String category, String videoId) {
        // category and videoId are inserted as they are, without encoding.
        return getBaseUrl() + "logo/" + category + "/" + videoId + ".png";
    }

    public static String getPlayUrl(String site, String videoId) {
        return getBaseUrl() + "video/" + site + "/" + videoId + ".mp4";
    }

    public static String getWebSearchUrl(String key) {
        return getBaseUrl() + "search.html?q=" + Uri.encode(key);
    }

    public static String getVideoSearchUrl(String key) {
        return getBaseUrl() + "video-search.html?q=" + Uri.encode(key);
    }

    public static String getVersionInfoUrl() {
        return getBaseUrl() + "version.json";
    }
}
