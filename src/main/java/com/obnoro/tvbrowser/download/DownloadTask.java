/*
 * Holds one download's URL and target path, plus a cancelled flag that exit sets on the calling
 * thread while the worker thread reads it, hence volatile.
 */
package com.obnoro.tvbrowser.download;

/**
 * One file that DownloadManager fetches: its URL and where it is stored.
 */
public class DownloadTask {
    private final String url;
    private final String filePath;
    volatile boolean cancelled;

    /**
     * filePath is null for tasks that addTask rejected.
     */
    DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
