/*
 * Ignores the code and position it receives and only finishes VideoActivity, so any report closes
 * the player.
 */
package com.obnoro.tvbrowser;

import com.obnoro.tvbrowser.playback.PlaybackListener;

/**
 * Every report ends the playback (3 no URL, 4 failure, 5 exit confirmed): the player closes.
 */
class PlaybackEventListener implements PlaybackListener {
    private final VideoActivity activity;

    PlaybackEventListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackEvent(int code, int position) {
        activity.finish();
    }
}
