/*
 * Reacts only when a strip tab gains focus. It reads the tab's index from the view's tag, selects
 * that tab in the strip, then reports it to the strip's listener if one is set.
 */
package com.obnoro.tvbrowser.component;

import android.view.View;

/**
 * A tab of the strip that gets the focus becomes the selected tab and is reported to the strip's
 * {@link StripChangeListener}.
 */
class TabFocusListener implements View.OnFocusChangeListener {
    private final PagerStrip strip;

    TabFocusListener(PagerStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Every tab's tag must hold its Integer index; a missing tag fails here on unboxing.
            int index = (Integer) v.getTag();
            strip.selectTab(index);
            if (strip.stripChangeListener != null) {
                strip.stripChangeListener.onStripChanged(index);
            }
        }
    }
}
