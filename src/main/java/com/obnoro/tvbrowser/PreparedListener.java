/*
 * Runs once per prepare. The seek comes before start so playback begins at the chosen position,
 * and the first progress message starts ProgressHandler's repeating updates.
 */
package com.obnoro.tvbrowser;

import android.media.MediaPlayer;

/**
 * Starts the prepared video on the surface, at the position kept for a definition switch or else
 * at the start position, and shows its duration on the panel.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final VideoActivity activity;

    PreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.setLoading(false);
        // A new prepare ends any pending replay that CompletionListener set.
        activity.replayRequested = false;
        // Uses the holder kept on the activity; if the surface has already gone, this is null and
        // the video has no display.
        mp.setDisplay(activity.surfaceHolder);
        // For example, resumePosition 0 and startPosition 30000 seeks to 30000 ms; when both are 0
        // no seek is made.
        int position = activity.resumePosition > 0 ? activity.resumePosition : activity.startPosition;
        if (position > 0) mp.seekTo(position);
        mp.start();
        activity.playerStarted = true;
        // Whole seconds, the same unit that ProgressHandler and BufferingListener use.
        activity.controlPanel.setDuration(mp.getDuration() / 1000);
        activity.controlPanel.show();
        activity.updatePlayPauseState();
        activity.progressHandler.sendEmptyMessage(0);
    }
}
