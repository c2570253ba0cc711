package com.obnoro.tvbrowser.download;

/** SKELETON: the kid-page branch fills this in (a real HTTP download into app storage). */
public enum DownloadManager {
    INSTANCE;

    public interface DownloadListener {
        void onDownloadStateChanged(int state, DownloadTask task);
    }

    /**
     * Starts downloading url into the app's storage under fileName; states reach the listeners.
     */
    public DownloadTask addTask(String url, String fileName) {
        return null;
    }

    public void addOnDownloadListener(DownloadListener listener) {
    }

    public void removeOnDownloadListener(DownloadListener listener) {
    }

    public void exit() {
    }
}
