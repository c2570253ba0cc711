package com.obnoro.tvbrowser.component;

/**
 * Told by a {@link PagerStrip} when a tab gets the focus and becomes the selected one.
 */
public interface StripChangeListener {
    /**
     * @param index the focused tab's index (its tag)
     */
    void onStripChanged(int index);
}
