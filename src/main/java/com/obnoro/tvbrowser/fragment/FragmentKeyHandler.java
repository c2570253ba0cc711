/*
 * Interface a page implements to see keys ahead of the activity. Returning false lets the activity
 * handle the key.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.KeyEvent;

/**
 * A page that takes key events before the activity: dispatchKeyEvent first, then onKeyDown or
 * onKeyUp; each returns true when it consumed the key.
 */
public interface FragmentKeyHandler {
    boolean dispatchKeyEvent(KeyEvent keyEvent);

    boolean onKeyDown(int keyCode);

    boolean onKeyUp(int keyCode);
}
