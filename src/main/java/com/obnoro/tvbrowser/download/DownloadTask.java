package com.obnoro.tvbrowser.download;

/** SKELETON: the kid-page branch fills this in. */
public class DownloadTask {
    public String getFilePath() {
        return null;
    }
}
