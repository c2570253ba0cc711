/*
 * Writes VideoActivity's package-visible fields directly, then has the activity refresh its play
 * and pause button.
 */
package com.obnoro.tvbrowser;

import android.media.MediaPlayer;

/**
 * At the end of the video: drops a seek still being previewed, marks a replay as pending (back
 * then rewinds) and shows the panel with the play button.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoActivity activity;

    CompletionListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.seekOffset = 0;
        // PreparedListener clears this flag again when the next prepare finishes.
        activity.replayRequested = true;
        activity.controlPanel.show();
        activity.updatePlayPauseState();
    }
}
