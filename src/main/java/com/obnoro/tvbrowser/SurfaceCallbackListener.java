/*
 * Keeps the activity's surfaceHolder and pendingPlay flag in step with the surface's life,
 * starting playback when a surface appears and stopping it when the surface goes.
 */
package com.obnoro.tvbrowser;

import android.view.SurfaceHolder;

import com.obnoro.tvbrowser.component.SurfaceListener;

/**
 * Playback waits for the surface: once it exists, the current URL plays and later resumes play
 * the URL of their intent; when it goes, playback stops.
 */
class SurfaceCallbackListener implements SurfaceListener {
    private final VideoActivity activity;

    SurfaceCallbackListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        activity.surfaceHolder = holder;
        activity.pendingPlay = true;
        // Every new surface starts playback again, for example when the window comes back from the
        // background.
        activity.startPlayback();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so a prepare that finishes later does not attach a destroyed surface.
        activity.surfaceHolder = null;
        activity.pendingPlay = false;
        // Without a surface the video stops; stop is valid only on a player that has started.
        if (activity.playerStarted) activity.stopPlayback();
    }
}
