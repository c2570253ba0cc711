/*
 * A static helper that runs a layout callback once.
 */
package com.obnoro.tvbrowser.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {

    /**
     * Calls the listener once, at the view's next global layout.
     */
    public static void addGlobalLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing first means that layout changes caused by the listener itself cannot
                // call it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout();
            }
        });
    }
}
