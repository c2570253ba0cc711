/*
 * Shows and hides the activity's loading view on the two buffering info codes and ignores every
 * other code.
 */
package com.obnoro.tvbrowser;

import android.media.MediaPlayer;

/**
 * Shows the loading view while the player waits for data.
 */
class InfoListener implements MediaPlayer.OnInfoListener {
    private final VideoActivity activity;

    InfoListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering can start in mid-playback and not only at the first load, so the loading view
        // may show and hide many times.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            activity.setLoading(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            activity.setLoading(false);
        }
        return false;
    }
}
