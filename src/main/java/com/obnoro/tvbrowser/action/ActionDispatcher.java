/*
 * A static entry point that takes an ActionItem and the main window and acts by action type. Web
 * links open the WEB page with extra_url. Play types start VideoActivity by class name and write a
 * play record. Download types first try to open the installed app and otherwise queue the file
 * with DownloadManager. Nothing is returned or reported to the caller, and a missing type, window
 * or URL does nothing.
 */
package com.obnoro.tvbrowser.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.db.PlayHistoryStore;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.fragment.PageType;
import com.quamerio.lib.android.util.AppUtil;
import com.quamerio.lib.android.util.LogUtil;

import java.util.List;

/**
 * Carries out an item's action: opens the WEB page, plays a video (and records the play for the
 * kid history row), downloads an app or opens an installed one.
 */
public class ActionDispatcher {
    private static final String TAG = "ActionDispatcher";

    public static void dispatch(MainActivity activity, ActionItem actionItem) {
        ActionItem.ActionType type = actionItem.getActionType();
        LogUtil.d(TAG, "dispatch: " + type + " " + actionItem.getUrl());
        if (type == null || activity == null) {
            return;
        }
        switch (type) {
            case OPEN_WEB:
                Bundle args = new Bundle();
                args.putString("extra_url", actionItem.getUrl());
                activity.showFragment(PageType.WEB, args);
                break;
            case PLAY_URL:
            // History entries play the same way as plain URLs, so replaying one also adds a new
            // record.
            case PLAY_HISTORY:
                play(activity, actionItem.getUrl(), actionItem.getVideoTitle());
                break;
            case DOWNLOAD_APP:
            case DOWNLOAD_TIP:
                // An app that is already there is opened instead of downloaded again.
                if (!openApp(activity, actionItem.getPackageName())) {
                    // The file name is the package name plus .apk when a package is known, else
                    // the URL's last path segment: a path ending in /files/game.apk gives
                    // game.apk.
                    String name = TextUtils.isEmpty(actionItem.getPackageName())
                            ? Uri.parse(actionItem.getUrl()).getLastPathSegment() : actionItem.getPackageName() + ".apk";
                    DownloadManager.INSTANCE.addTask(actionItem.getUrl(), name);
                }
                break;
            // Does nothing when the app is absent or has no launcher entry.
            case OPEN_APP:
                openApp(activity, actionItem.getPackageName());
                break;
        }
    }

    private static void play(MainActivity activity, String url, String title) {
        // An empty URL starts nothing and records nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // VideoActivity plays extra_url. The record's video id and site are the file name and its
        // folder, as HistoryUrlUtil.getPlayUrl builds them.
        Intent intent = new Intent().setClassName(activity, "com.obnoro.tvbrowser.VideoActivity")
                .putExtra("extra_url", url)
                .putExtra("extra_title", title);
        // Started by a class name string, so the target class is checked only at run time.
        activity.startActivity(intent);
        List<String> segments = Uri.parse(url).getPathSegments();
        if (!segments.isEmpty()) {
            // The last segment loses only its final extension: /cartoon/ep12.m3u8 gives id ep12
            // and site cartoon, and a.b.mp4 gives a.b. A one-segment path gives an empty site.
            String videoId = segments.get(segments.size() - 1).replaceFirst("\\.[^.]*$", "");
            String site = segments.size() > 1 ? segments.get(segments.size() - 2) : "";
            // The record always goes under the kid category, whichever page started playback.
            PlayHistoryStore.add("kid", site, videoId, title);
        }
    }

    private static boolean openApp(MainActivity activity, String packageName) {
        // Both checks are needed, because an installed app can still lack a launcher activity, and
        // then getLaunchIntentForPackage returns null.
        if (TextUtils.isEmpty(packageName) || !AppUtil.isAppInstalled(packageName)) {
            return false;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
