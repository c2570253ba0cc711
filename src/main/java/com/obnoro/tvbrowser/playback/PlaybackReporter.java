/*
 * Process-wide singleton through which playback results are logged and then forwarded to at most
 * one listener.
 */
package com.obnoro.tvbrowser.playback;

import com.common.lib.base.util.Logger;

/**
 * Reports how a playback went: a code (3 no URL, 4 failure to start or play, 5 exit confirmed)
 * with the position in milliseconds, logged and handed to the listener.
 */
public class PlaybackReporter {
    private static final PlaybackReporter INSTANCE = new PlaybackReporter();
    /**
     * Only one listener is kept; setListener replaces it, and null stops forwarding.
     */
    private PlaybackListener listener;

    public static PlaybackReporter getInstance() {
        return INSTANCE;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void report(int code, int position) {
        Logger.log("Playback", "report code: " + code + " position: " + position);
        // With no listener set, a report is only logged.
        if (listener != null) listener.onPlaybackEvent(code, position);
    }
}
