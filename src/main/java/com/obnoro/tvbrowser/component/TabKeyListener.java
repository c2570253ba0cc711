/*
 * Keeps D-pad focus inside the strip by consuming left on the first tab and right on the last.
 * Each tab's Integer tag is used as its index.
 */
package com.obnoro.tvbrowser.component;

import android.view.KeyEvent;
import android.view.View;

/**
 * Holds the focus at the ends of the strip: left on the first tab and right on the last are
 * consumed.
 */
class TabKeyListener implements View.OnKeyListener {
    private final PagerStrip strip;

    TabKeyListener(PagerStrip strip) {
        this.strip = strip;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up and other actions always pass through unconsumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int index = (Integer) v.getTag();
        // Example: with tabCount 4, right on index 3 is consumed, while right on index 2 moves
        // focus normally.
        return (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && index == 0)
                || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && index == strip.tabCount - 1);
    }
}
