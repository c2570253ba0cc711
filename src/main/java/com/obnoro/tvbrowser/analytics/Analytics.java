/*
 * Static helpers build a fresh string map for each event and send it with MobclickAgent.onEvent
 * against BaseApplication's context, which must already exist. currentModule is a shared static
 * that the main window updates on every page change; it starts as an empty string.
 */
package com.obnoro.tvbrowser.analytics;

import com.obnoro.tvbrowser.ad.bean.AdData;
import com.obnoro.tvbrowser.bean.GridItem;
import com.quamerio.lib.android.app.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, reported through the analytics agent.
 */
public class Analytics {
    private static String currentModule = "";

    public static void setCurrentModule(String module) {
        currentModule = module;
    }

    public static String getCurrentModule() {
        return currentModule;
    }

    /**
     * Where the shown page was reached from: a push message or the launcher.
     */
    public static String getSource(boolean fromPush) {
        // Only the two values push and launcher ever come from here.
        return fromPush ? "push" : "launcher";
    }

    public static void logSplashShow(String splashName, AdData adData) {
        Map<String, String> values = new HashMap<>();
        values.put("splash", splashName);
        // Only whether an ad was present is sent, as "true" or "false"; nothing from the ad
        // itself.
        values.put("ad", String.valueOf(adData != null));
        MobclickAgent.onEvent(BaseApplication.getContext(), "splash_show", values);
    }

    public static void logMenuClick(String page, String item) {
        Map<String, String> values = new HashMap<>();
        values.put("page", page);
        values.put("item", item);
        MobclickAgent.onEvent(BaseApplication.getContext(), "menu_click", values);
    }

    public static void logWebSearch(String key) {
        Map<String, String> values = new HashMap<>();
        values.put("key", key);
        MobclickAgent.onEvent(BaseApplication.getContext(), "web_search", values);
    }

    /**
     * The item goes into the map as the caller's JSON string itemJson, and index is sent exactly
     * as given.
     */
    public static void logItemClick(String module, String panelType, String source, String index,
                                    String panelTitle, GridItem item, String itemJson) {
        Map<String, String> values = new HashMap<>();
        values.put("module", module);
        values.put("panel_type", panelType);
        values.put("source", source);
        values.put("index", index);
        values.put("panel_title", panelTitle);
        values.put("item", itemJson);
        MobclickAgent.onEvent(BaseApplication.getContext(), "item_click", values);
    }
}
