/*
 * Sizes the video surface to the video's actual size. When no size was given, it falls back to the
 * view's current width and height, which are zero before layout.
 */
package com.obnoro.tvbrowser.component;

import android.graphics.Point;

/**
 * Mode 2: the size given as the video's actual size; the view's own size when none is given.
 */
class OriginalSizer extends VideoSizer {
    private final Point actualSize;

    OriginalSizer(VideoFrameView view, Point actualSize) {
        super(view);
        this.actualSize = actualSize;
    }

    @Override
    Point getSize() {
        return actualSize != null ? new Point(actualSize) : new Point(view.getWidth(), view.getHeight());
    }
}
