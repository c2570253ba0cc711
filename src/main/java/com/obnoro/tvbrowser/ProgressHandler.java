/*
 * Bound to the main looper, so panel updates run on the UI thread whichever thread sends message
 * 0. PreparedListener sends the first message.
 */
package com.obnoro.tvbrowser;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 puts the current position (seconds) on the panel and repeats every second while the
 * player plays.
 */
class ProgressHandler extends Handler {
    private final VideoActivity activity;

    ProgressHandler(VideoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MediaPlayer mp = activity.mediaPlayer;
        // Other message codes and a null player end the loop, because nothing is sent again.
        if (msg.what != 0 || mp == null) return;
        activity.controlPanel.setCurrentPosition(mp.getCurrentPosition() / 1000);
        // One repeating message at a time, however many senders started one.
        removeMessages(0);
        // Once playback pauses or ends, the loop stops, and message 0 must be sent again to
        // restart it.
        if (mp.isPlaying()) sendEmptyMessageDelayed(0, 1000);
    }
}
