/*
 * Called by MediaPlayer when a seekTo finishes, including the seek PreparedListener makes, and
 * only clears the activity's loading flag.
 */
package com.obnoro.tvbrowser;

import android.media.MediaPlayer;

/**
 * Hides the loading view that a seek showed.
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    private final VideoActivity activity;

    SeekCompleteListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        activity.setLoading(false);
    }
}
