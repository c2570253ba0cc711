/*
 * Sizes the video surface to fill the whole view, returning a fresh copy of the view size it was
 * given so callers cannot alter the stored Point.
 */
package com.obnoro.tvbrowser.component;

import android.graphics.Point;

/**
 * Mode 0: the surface fills the whole view.
 */
class FillSizer extends VideoSizer {
    private final Point viewSize;

    FillSizer(VideoFrameView view, Point viewSize) {
        super(view);
        this.viewSize = viewSize;
    }

    @Override
    Point getSize() {
        return new Point(viewSize);
    }
}
