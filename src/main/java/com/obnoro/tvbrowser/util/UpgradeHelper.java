/*
 * checkUpgrade queues a request for version.json, and Volley delivers the answer on the main
 * thread. The version there is compared with the installed versionCode, a newer name is stored,
 * and for manual checks download registers a listener and then queues the package. The listener
 * reacts only to the end states of its own file.
 */
package com.obnoro.tvbrowser.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.bean.VersionInfo;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.network.ContentRequest;
import com.obnoro.tvbrowser.network.RequestManager;
import com.quamerio.lib.android.app.BaseApplication;
import com.quamerio.lib.android.prefs.Preferences;
import com.quamerio.lib.android.util.LogUtil;
import com.quamerio.lib.android.util.PackageUtil;
import com.quamerio.lib.android.util.UiThreadUtils;

import java.io.File;
import java.net.URI;

/**
 * Asks the version server for the newest version. A version newer than this build is stored as
 * "latest_version_name" for the Setting page; a manual check also downloads and installs it, and
 * tells the user the result.
 */
public enum UpgradeHelper {
    INSTANCE;

    private static final String TAG = "UpgradeHelper";

    /**
     * manual decides whether the user sees toasts and whether a newer version is downloaded;
     * automatic checks only store the version name.
     */
    public void checkUpgrade(final Context ctx, final boolean manual) {
        ContentRequest<VersionInfo> request = new ContentRequest<>(Request.Method.GET, HistoryUrlUtil.getVersionInfoUrl(),
                VersionInfo.class, new Response.Listener<VersionInfo>() {
            @Override
            public void onResponse(VersionInfo info) {
                // A null info, such as from an empty body, counts the same as no newer version.
                if (info == null || info.getVerCode() <= getVersionCode(ctx)) {
                    if (manual) ScreenUtil.showToast(R.string.toast_upgrade_latest);
                    return;
                }
                // The name is stored for both kinds of check, so the Setting page learns of the
                // update even from a silent check.
                Preferences.getInstance().putString("latest_version_name", info.getVerName());
                if (!manual) return;
                ScreenUtil.showToast(R.string.toast_upgrade_downloading);
                download(info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d(TAG, "checkUpgrade: " + error);
                if (manual) ScreenUtil.showToast(R.string.toast_upgrade_fail);
            }
        });
        RequestManager.INSTANCE.getContentQueue().add(request);
    }

    private static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // This package's own name is always installed, so the exception is not expected; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The package file's URL in version.json is resolved against the server setting, so it may be
     * a path on that server or a full URL.
     */
    private void download(VersionInfo info) {
        // The name includes the version code, so the listener below can recognise this download
        // among all others.
        final String fileName = "upgrade_" + info.getVerCode() + ".apk";
        DownloadManager.INSTANCE.addOnDownloadListener(new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadStateChanged(final int state, final DownloadTask task) {
                // Other tasks, tasks without a path, and states that are not final are ignored.
                if (task.getFilePath() == null || !new File(task.getFilePath()).getName().equals(fileName)
                        || (state != DownloadManager.STATE_DONE && state != DownloadManager.STATE_FAILED && state != DownloadManager.STATE_ERROR)) {
                    return;
                }
                // Kept so the posted runnable can remove this listener.
                final DownloadManager.DownloadListener listener = this;
                // States may come from the download thread; the listener is removed after the
                // manager has finished calling its listeners.
                UiThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.INSTANCE.removeOnDownloadListener(listener);
                        if (state == DownloadManager.STATE_DONE) {
                            PackageUtil.installApk(BaseApplication.getContext(), task.getFilePath());
                        } else {
                            ScreenUtil.showToast(R.string.toast_upgrade_fail);
                        }
                    }
                });
            }
        });
        // The listener is registered before the task is added, so no state is missed. The URL is
        // resolved against the base: a relative path goes under the base URL, one starting with
        // '/' goes to the server's root, and a full URL is kept unchanged.
        DownloadManager.INSTANCE.addTask(URI.create(HistoryUrlUtil.getBaseUrl()).resolve(info.getUrl()).toString(), fileName);
    }
}
