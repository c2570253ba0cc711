/*
 * Callback that PlaybackReporter.report calls with each code and position.
 */
package com.obnoro.tvbrowser.playback;

/**
 * Told of each playback report.
 */
public interface PlaybackListener {
    void onPlaybackEvent(int code, int position);
}
