/*
 * HorizontalScrollView that compares its first child's laid-out width with its own, so a page can
 * tell whether there is anything to scroll.
 */
package com.obnoro.tvbrowser.fragment.navigator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells whether its content is wider than itself.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when its content is wider than itself.
     */
    public boolean isScrollable() {
        // Before layout both widths are zero, so this is false. Without a child it is also false.
        return getChildCount() > 0 && getChildAt(0).getWidth() > getWidth();
    }
}
