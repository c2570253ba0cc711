/*
 * Handles a MediaPlayer error by logging it, clearing the started flag, hiding the loading view
 * and sending a report through PlaybackReporter.
 */
package com.obnoro.tvbrowser;

import android.media.MediaPlayer;

import com.common.lib.base.util.Logger;
import com.obnoro.tvbrowser.playback.PlaybackReporter;

/**
 * A failed prepare or playback is reported with code 4, like a failure to set the source.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
    private final VideoActivity activity;

    ErrorListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log("VideoPlay", "error what: " + what + " extra: " + extra);
        // Cleared so that SurfaceCallbackListener does not call stopPlayback on a player that is
        // in the error state.
        activity.playerStarted = false;
        activity.setLoading(false);
        // The position is not valid in the error state.
        PlaybackReporter.getInstance().report(4, 0);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
