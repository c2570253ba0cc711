/*
 * Fits the video's aspect ratio inside the view. The two ratios are compared by cross-multiplying
 * in long, so no division is needed and large dimensions cannot overflow int.
 */
package com.obnoro.tvbrowser.component;

import android.graphics.Point;

/**
 * Mode 1: the largest size inside the view with the video's aspect ratio; the whole view while the
 * video's size is unknown.
 */
class RatioSizer extends VideoSizer {
    private final Point imageSize;
    private final Point viewSize;

    RatioSizer(VideoFrameView view, Point imageSize, Point viewSize) {
        super(view);
        this.imageSize = imageSize;
        this.viewSize = viewSize;
    }

    @Override
    Point getSize() {
        // Also guards the divisions below against a zero width or height.
        if (imageSize == null || imageSize.x <= 0 || imageSize.y <= 0) return new Point(viewSize);
        // Wider than the view: full width; else full height.
        if ((long) imageSize.x * viewSize.y > (long) viewSize.x * imageSize.y) {
            // Example: an image of 1920x800 in a view of 1280x720 gives 1920*720 > 1280*800, so
            // the width stays 1280 and the height is 1280*800/1920 = 533.
            return new Point(viewSize.x, (int) ((long) viewSize.x * imageSize.y / imageSize.x));
        }
        return new Point((int) ((long) viewSize.y * imageSize.x / imageSize.y), viewSize.y);
    }
}
