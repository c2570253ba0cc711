/*
 * Runs on each buffering update from MediaPlayer and writes straight to VideoActivity's
 * controlPanel field.
 */
package com.obnoro.tvbrowser;

import android.media.MediaPlayer;

/**
 * Shows how far the stream is buffered on the panel, in seconds like its duration.
 */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    private final VideoActivity activity;

    BufferingListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The duration is cut to whole seconds before the percent is applied: 125500 ms at 40%
        // gives 125 * 40 / 100 = 50.
        activity.controlPanel.setBufferPosition(mp.getDuration() / 1000 * percent / 100);
    }
}
