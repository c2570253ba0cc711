/*
 * Base of the picture size strategies. Each subclass keeps the view and computes the surface size
 * from the inputs it was built with.
 */
package com.obnoro.tvbrowser.component;

import android.graphics.Point;

/**
 * Gives the size of the video surface for one picture size mode of a {@link VideoFrameView}.
 */
abstract class VideoSizer {
    final VideoFrameView view;

    VideoSizer(VideoFrameView view) {
        this.view = view;
    }

    abstract Point getSize();
}
