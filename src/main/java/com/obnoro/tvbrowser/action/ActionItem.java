package com.obnoro.tvbrowser.action;

import com.obnoro.tvbrowser.bean.Episode;

import java.util.Map;

/**
 * One action taken from server data. Which fields are filled depends on action. Unset ints and
 * longs stay 0, flags false, and objects null.
 */
public class ActionItem {

    /**
     * Action codes 1 to 7, compared against getAction(); they are declared out of numeric order.
     */
    public static final int ACTION_DOWNLOAD = 4;
    public static final int ACTION_OPEN_APP = 5;
    public static final int ACTION_OPEN_WEB = 1;
    public static final int ACTION_PLAY_IQIYI = 2;
    public static final int ACTION_PLAY_URL = 3;
    public static final int ACTION_PLAY_SOHU = 6;
    public static final int ACTION_OPEN_TAB = 7;

    /**
     * The getters return these objects themselves, not copies, so changes made through them also
     * change this item.
     */
    private Episode episode;
    private Map<String, String> sources;
    private int ep;
    private int definition;
    private int action;
    private int tabIndex;

    private String baseUrl;
    private String webUrl;
    private String downloadUrl;
    private String videoTitle;
    private String packageName;

    /**
     * Keyed by Integer, while sources is keyed by String; the two maps are separate.
     */
    private Map<Integer, String> definitions;
    private long iqiyiVrsTvId;
    private long iqiyiVrsAlbumId;
    private long sohuVid;
    private long sohuAid;

    /**
     * An int, while sohuVid and sohuAid are longs.
     */
    private int sohuSite;

    /**
     * The three flags default to false when they are never set.
     */
    private boolean skipPage;
    private boolean isBackground;
    private boolean preload;

    public int getAction() {
        return this.action;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public int getDefinition() {
        return this.definition;
    }

    public Map<Integer, String> getDefinitions() {
        return this.definitions;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public int getEp() {
        return this.ep;
    }

    public Episode getEpisode() {
        return this.episode;
    }

    public long getIqiyiVrsAlbumId() {
        return this.iqiyiVrsAlbumId;
    }

    public long getIqiyiVrsTvId() {
        return this.iqiyiVrsTvId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getSohuAid() {
        return this.sohuAid;
    }

    public int getSohuSite() {
        return this.sohuSite;
    }

    public long getSohuVid() {
        return this.sohuVid;
    }

    public Map<String, String> getSources() {
        return this.sources;
    }

    public int getTabIndex() {
        return this.tabIndex;
    }

    public String getVideoTitle() {
        return this.videoTitle;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public boolean isBackground() {
        return this.isBackground;
    }

    public boolean isPreload() {
        return this.preload;
    }

    public boolean isSkipPage() {
        return this.skipPage;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setDefinitions(Map<Integer, String> definitions) {
        this.definitions = definitions;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public void setEp(int ep) {
        this.ep = ep;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public void setIqiyiVrsAlbumId(long iqiyiVrsAlbumId) {
        this.iqiyiVrsAlbumId = iqiyiVrsAlbumId;
    }

    public void setIqiyiVrsTvId(long iqiyiVrsTvId) {
        this.iqiyiVrsTvId = iqiyiVrsTvId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setSkipPage(boolean skip) {
        this.skipPage = skip;
    }

    public void setSohuAid(long sohuAid) {
        this.sohuAid = sohuAid;
    }

    public void setSohuSite(int sohuSite) {
        this.sohuSite = sohuSite;
    }

    public void setSohuVid(long sohuVid) {
        this.sohuVid = sohuVid;
    }

    public void setSources(Map<String, String> sources) {
        this.sources = sources;
    }

    public void setTabIndex(int index) {
        this.tabIndex = index;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
