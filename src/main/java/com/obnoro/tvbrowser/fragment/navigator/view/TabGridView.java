/*
 * Positions GridItemView children absolutely by overriding the three-argument addView, replacing
 * their layout params with ones computed from the item's grid spec and the tab's margins; other
 * children keep the params passed in.
 */
package com.obnoro.tvbrowser.fragment.navigator.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.util.ScreenUtil;

/**
 * Lays out one tab's GridItemViews: each at its item's column and row, as wide and high as its
 * spans of the base size, with the tab's margins between cells. Sizes are scaled by ScreenUtil.scale.
 */
public class TabGridView extends FrameLayout {
    private final Tab tab;

    public TabGridView(Context context, Tab tab) {
        super(context);
        this.tab = tab;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof GridItemView) {
            GridItem item = ((GridItemView) child).getGridItem();
            // A cell is the base size plus one margin, so positions step by whole cells; base
            // width 200, margin 20 and scale 1 give a 220 cell, and column 3 starts at 660.
            int cellWidth = (int) ((item.getBaseWidth() + tab.getHorizontalMargin()) * ScreenUtil.scale);
            int cellHeight = (int) ((item.getBaseHeight() + tab.getVerticalMargin()) * ScreenUtil.scale);
            // The trailing margin is taken off the span, so with those numbers columnSpec 2 gives
            // 2 × 220 − 20 = 420, covering both cells and the gap between them.
            LayoutParams lp = new LayoutParams(
                    item.getColumnSpec() * cellWidth - (int) (tab.getHorizontalMargin() * ScreenUtil.scale),
                    item.getRowSpec() * cellHeight - (int) (tab.getVerticalMargin() * ScreenUtil.scale));
            lp.leftMargin = item.getColumn() * cellWidth;
            lp.topMargin = item.getRow() * cellHeight;
            params = lp;
        }
        super.addView(child, index, params);
    }
}
