/*
 * Interface for the player's on-screen controls. The player shows and resets it, and feeds it the
 * title, the duration, and the buffered and current positions.
 */
package com.obnoro.tvbrowser.component.video;

/**
 * The player's overlay as the player drives it; positions and duration are in seconds.
 */
public interface ControlPanel {
    void show();

    void setPlayButtonVisible(boolean visible);

    void reset();

    boolean hasDuration();

    void setBufferPosition(int position);

    void setCurrentPosition(int position);

    void setDuration(int total);

    void setTitle(String titleStr);
}
