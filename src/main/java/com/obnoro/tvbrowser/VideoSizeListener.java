/*
 * Ignores the reported width and height and applies the saved aspect mode again on each size
 * change, reading it from the settings file with 0 when nothing was saved.
 */
package com.obnoro.tvbrowser;

import android.media.MediaPlayer;

import com.common.core.data.prefs.PreferenceStore;

/**
 * Sizes the surface with the stored picture size mode once the video's size is known.
 */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    private final VideoActivity activity;

    VideoSizeListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        activity.setAspectMode(PreferenceStore.getInstance().getInt("settings", "key_video_size_type", 0));
    }
}
