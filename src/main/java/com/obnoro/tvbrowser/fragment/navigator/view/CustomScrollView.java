/*
 * ScrollView with a one-way release switch. Once it is set, computeScroll no longer advances the
 * scroller, so a smooth scroll in progress stops where it is.
 */
package com.obnoro.tvbrowser.fragment.navigator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose running smooth scroll can be stopped for good when its page goes.
 */
public class CustomScrollView extends ScrollView {
    private boolean released;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops a running smooth scroll where it is; the page calls this when its views go.
     */
    public void release() {
        // Never reset, so smooth scrolling stays off for the rest of the view's life.
        released = true;
    }

    @Override
    public void computeScroll() {
        // Skipping super stops the scroller from moving the content on each frame.
        if (!released) {
            super.computeScroll();
        }
    }
}
