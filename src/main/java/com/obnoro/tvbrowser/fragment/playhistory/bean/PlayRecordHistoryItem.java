/*
 * Immutable value set once in the constructor and read through getters; site and videoId are the
 * two arguments HistoryUrlUtil.getPlayUrl takes.
 */
package com.obnoro.tvbrowser.fragment.playhistory.bean;

/**
 * One play record: the video's id, its title and the site (folder) it is played from.
 */
public class PlayRecordHistoryItem {
    private final String site;
    private final String videoId;
    private final String title;

    public PlayRecordHistoryItem(String site, String videoId, String title) {
        this.site = site;
        this.videoId = videoId;
        this.title = title;
    }

    public String getSite() {
        return site;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
