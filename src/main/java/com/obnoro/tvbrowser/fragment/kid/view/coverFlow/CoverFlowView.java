/*
 * Turns a Tab's item list into a cover flow. bindTab stamps each GridItem with the tab's type,
 * base size and list position, then attaches a fresh CoverFlowAdapter. It also sets its own
 * RelativeLayout params and cover geometry, scaled by ScreenUtil.scale. setTabIndex scrolls to a
 * position and takes focus, and getModuleData returns the last non-null tab passed in.
 */
package com.obnoro.tvbrowser.fragment.kid.view.coverFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.component.CoverFlow.ui.containers.FeatureCoverFlow;
import com.obnoro.tvbrowser.fragment.kid.view.ModuleView;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.quamerio.lib.android.util.LogUtils;

import java.util.ArrayList;

public class CoverFlowView extends FeatureCoverFlow implements ModuleView {
    private Tab tab;

    CoverFlowAdapter adapter;

    public CoverFlowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverFlowView(Context context) {
        super(context);
    }

    public CoverFlowView(Context context, int visibleImages) {
        super(context, visibleImages);
    }

    public CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindTab(Tab tab) {
        // A null tab leaves the view and any previously bound tab untouched.
        if (tab == null) {
            return;
        }

        LogUtils.d("CoverFlowModuleView", "initView: tab" + tab);
        this.tab = tab;
        final ArrayList<GridItem> items = tab.getItemList();
        // The tab is already stored at this point, so an empty tab is still returned by
        // getModuleData even though the adapter and layout stay as they were.
        if (items == null || items.size() < 1) {
            return;
        }

        applyTabToItems(tab, items);

        adapter = new CoverFlowAdapter(getContext());
        adapter.setItems(items);
        this.setAdapter(adapter);
        this.setFocusable(true);
        // The view is 330 base units high with 40-unit top and bottom margins. At scale 1.0 that
        // means 330 pixels of height plus 80 pixels of margin.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (330 * ScreenUtil.scale));
        lp.topMargin = (int) (40 * ScreenUtil.scale);
        // Left and right use the same scaled margin, so the covers stay centred within the
        // parent's width.
        lp.leftMargin = getScaledHorizontalMargin(tab);
        lp.rightMargin = getScaledHorizontalMargin(tab);
        lp.bottomMargin = (int) (40 * ScreenUtil.scale);
        this.setLayoutParams(lp);
        this.setCoverWidth((int) (240 * ScreenUtil.scale));
        this.setCoverHeight((int) (300 * ScreenUtil.scale));
        this.setRotationTreshold(10f);
        this.setAdjustPositionThreshold(0.6f);
        this.setRadius(8);
        this.setSpacing(0.75f);
        this.setReflectionHeight(0.01f);
    }

    private void applyTabToItems(Tab tab, ArrayList<GridItem> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setType(tab.getType());
            items.get(i).setBaseWidth(tab.getBaseWidth());
            items.get(i).setBaseHeight(tab.getBaseHeight());
            // Indices run from 0 in list order, the same numbers as the adapter positions that
            // setTabIndex passes on.
            items.get(i).setIndex(i);
        }
    }

    @Override
    public void setTabIndex(int index) {
        // A negative index skips the scroll but still requests focus.
        if (index >= 0) {
            scrollToPosition(index);
        }
        requestFocus();
    }

    @Override
    public Tab getModuleData() {
        return tab;
    }

    public int getScaledHorizontalMargin(Tab tab) {
        int margin = tab.getHorizontalMargin();
        // A zero tab margin falls back to 120 units. At scale 1.5, a margin of 0 gives 180 pixels
        // and a margin of 60 gives 90.
        margin = margin == 0 ? (int) (120 * ScreenUtil.scale) : (int) (margin * ScreenUtil.scale);
        return margin;
    }
}
