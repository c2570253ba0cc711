/*
 * Top-level content model: the list of tabs, paging counters, a default tab index, margins, an
 * event icon and image, plus time and hash. It also declares fixed paths for the content cache
 * files. getDefaultTab turns the stored index into one that is safe to use against the current tab
 * list.
 */
package com.obnoro.tvbrowser.bean;

import com.obnoro.tvbrowser.BrowserApplication;

import java.io.Serializable;
import java.util.List;

public class MainContents implements Serializable {

    /**
     * time, hash and the event fields are settable. The count and page fields have getters only.
     */
    private long time;
    private String hash;

    private List <Tab> tabList;

    private int currentCount;
    private int totalCount;
    private int currentPage;
    private int totalPage;

    private int defaultTab;

    private int horizontalMargin;
    private int verticalMargin;

    private String eventIcon;
    private String eventImage;

    /**
     * These paths are built once, when the class is first initialized, so
     * BrowserApplication.getContext() must already work at that point. Each one is a fixed file
     * name inside the app's cache directory.
     */
    public static final String CACHE_FILE_PATH = BrowserApplication.getContext ().getCacheDir ()
            .getAbsolutePath () + "/content.json";
    public static final String LIST_CACHE_FILE_PATH = BrowserApplication.getContext ().getCacheDir ()
            .getAbsolutePath () + "/listCacheFile.cache";
    public static final String CARD_LIST_CACHE_FILE_PATH = BrowserApplication.getContext ().getCacheDir ()
            .getAbsolutePath () + "/cardlistCacheFile.cache";

    /**
     * A null or empty tabList gives -1. An index past the end falls back to 0: with 3 tabs,
     * defaultTab 5 gives 0, while defaultTab 1 gives 1. A negative stored value is returned
     * unchanged.
     */
    public int getDefaultTab() {
        if (tabList == null || tabList.size() == 0) {
            return -1;
        }
        if (defaultTab >= tabList.size()) {
            return 0;
        }
        return defaultTab;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this object.
     */
    public List <Tab> getTabList() {
        return tabList;
    }

    public void setTabList(List <Tab> tabList) {
        this.tabList = tabList;
    }

    public String getEventIcon() {
        return eventIcon;
    }

    public void setEventIcon(String eventIcon) {
        this.eventIcon = eventIcon;
    }

    public String getEventImage() {
        return eventImage;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public int getVerticalMargin() {
        return verticalMargin;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
