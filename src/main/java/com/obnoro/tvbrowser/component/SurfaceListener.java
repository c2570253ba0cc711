/*
 * A VideoFrameView's surface callback calls this interface when its drawing surface is created and
 * when it is destroyed.
 */
package com.obnoro.tvbrowser.component;

import android.view.SurfaceHolder;

/**
 * Told when the surface of a {@link VideoFrameView} is created and destroyed.
 */
public interface SurfaceListener {
    void onSurfaceCreated(SurfaceHolder holder);

    void onSurfaceDestroyed(SurfaceHolder holder);
}
