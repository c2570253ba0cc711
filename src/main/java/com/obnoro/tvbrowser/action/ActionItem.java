/*
 * Carries one action the app can perform, such as opening a web page, playing a video,
 * downloading, or opening an app, with fields for each kind. Its type comes either from an
 * explicit ActionType, which create and the fromDownloadItem factories set together with the
 * matching code, or from the integer action code through getActionType. getUrl then reads the web,
 * download or base URL field that fits that type, and create stores its URL in that same field.
 */
package com.obnoro.tvbrowser.action;

import com.obnoro.tvbrowser.bean.DownloadItem;
import com.obnoro.tvbrowser.bean.Episode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ActionItem implements Serializable {

    /**
     * Only codes 1, 3, 4 and 5 have an ActionType; codes 2, 6 and 7 give null from getActionType
     * when no type was set.
     */
    public static final int ACTION_DOWNLOAD = 4;
    public static final int ACTION_OPEN_APP = 5;
    public static final int ACTION_OPEN_WEB = 1;
    public static final int ACTION_PLAY_IQIYI = 2;
    public static final int ACTION_PLAY_URL = 3;
    public static final int ACTION_PLAY_SOHU = 6;
    public static final int ACTION_OPEN_TAB = 7;

    /**
     * What ActionDispatcher does with the item. The action codes the app can carry out map onto
     * these; DOWNLOAD_TIP and PLAY_HISTORY are only set by create and fromDownloadItem.
     */
    public enum ActionType {
        OPEN_WEB(ACTION_OPEN_WEB), PLAY_URL(ACTION_PLAY_URL), DOWNLOAD_APP(ACTION_DOWNLOAD),
        OPEN_APP(ACTION_OPEN_APP), DOWNLOAD_TIP(ACTION_DOWNLOAD), PLAY_HISTORY(ACTION_PLAY_URL);

        /**
         * Two pairs share a code: DOWNLOAD_APP and DOWNLOAD_TIP use 4, and PLAY_URL and
         * PLAY_HISTORY use 3.
         */
        private final int action;

        ActionType(int action) {
            this.action = action;
        }
    }

    /**
     * Set only by create; it stays null on items filled through setters, where getActionType falls
     * back to the action code.
     */
    private ActionType actionType;
    private List<DownloadItem> downloadItems;
    private String source;

    private Episode episode;
    private Map<String, String> sources;
    private int ep;
    private int definition;
    /**
     * Setting this after create does not change the type, because a set actionType takes
     * precedence.
     */
    private int action;
    private int tabIndex;

    /**
     * Returned by getUrl for PLAY_URL, OPEN_APP, PLAY_HISTORY and a null type.
     */
    private String baseUrl;
    /**
     * Returned by getUrl for OPEN_WEB.
     */
    private String webUrl;
    /**
     * Returned by getUrl for both download types.
     */
    private String downloadUrl;
    private String videoTitle;
    private String packageName;

    private Map<Integer, String> definitions;
    private long iqiyiVrsTvId;
    private long iqiyiVrsAlbumId;
    private long sohuVid;
    private long sohuAid;

    private int sohuSite;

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

    /**
     * The set type, else the one named by the action code; null for codes the app cannot carry out.
     */
    public ActionType getActionType() {
        // The lookup result is not stored, so it is recomputed on each call and follows later
        // setAction calls.
        if (actionType == null) {
            for (ActionType type : ActionType.values()) {
                // The first declared match wins: code 4 gives DOWNLOAD_APP and code 3 gives
                // PLAY_URL, never the later types that share those codes.
                if (type.action == action) {
                    return type;
                }
            }
        }
        return actionType;
    }

    /**
     * The page to open, the file to download or the video to play, as the type says.
     */
    public String getUrl() {
        // A null type falls through to baseUrl. Example: action 7 with no set type has no
        // ActionType, so baseUrl is returned.
        ActionType type = getActionType();
        if (type == ActionType.OPEN_WEB) {
            return webUrl;
        }
        if (type == ActionType.DOWNLOAD_APP || type == ActionType.DOWNLOAD_TIP) {
            return downloadUrl;
        }
        return baseUrl;
    }

    public List<DownloadItem> getDownloadItems() {
        return downloadItems;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Type and code are set together, so DOWNLOAD_TIP stays distinct from DOWNLOAD_APP despite
     * both having code 4. The URL goes into the field getUrl reads for that type, so getUrl
     * returns url for every type.
     */
    public static ActionItem create(ActionType type, String url) {
        ActionItem item = new ActionItem();
        item.actionType = type;
        item.action = type.action;
        if (type == ActionType.OPEN_WEB) {
            item.webUrl = url;
        } else if (type == ActionType.DOWNLOAD_APP || type == ActionType.DOWNLOAD_TIP) {
            item.downloadUrl = url;
        } else {
            item.baseUrl = url;
        }
        return item;
    }

    /**
     * Uses DOWNLOAD_APP as the type.
     */
    public static ActionItem fromDownloadItem(DownloadItem downloadItem) {
        return fromDownloadItem(downloadItem, ActionType.DOWNLOAD_APP);
    }

    /**
     * downloadItem must not be null. Its URL goes through create into the field that matches type,
     * and its package name is copied.
     */
    public static ActionItem fromDownloadItem(DownloadItem downloadItem, ActionType type) {
        ActionItem item = create(type, downloadItem.getmItemUrl());
        item.packageName = downloadItem.getmItemPackageName();
        return item;
    }
}
