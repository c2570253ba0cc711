/*
 * Forwards surface creation and destruction from the SurfaceHolder to the view's surfaceListener.
 * The field is read on every call, so a listener set or cleared later takes effect at once.
 */
package com.obnoro.tvbrowser.component;

import android.view.SurfaceHolder;

/**
 * Hands the surface's creation and destruction on to the view's surfaceListener, when set.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    private final VideoFrameView view;

    SurfaceCallback(VideoFrameView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (view.surfaceListener != null) view.surfaceListener.onSurfaceCreated(holder);
    }

    /**
     * Format and size changes are dropped, so listeners never hear about resizes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (view.surfaceListener != null) view.surfaceListener.onSurfaceDestroyed(holder);
    }
}
