/*
 * Hosts a CoverFlowView and a focus frame image, both inflated from layout_stage, and places the
 * frame with sizes scaled by ScreenUtil.scale. Tab binding, tab index and module data calls pass
 * straight through to the cover flow. setStageFocused, the StageFocusListener callback, shows the
 * frame when focused and hides it otherwise.
 */
package com.obnoro.tvbrowser.fragment.kid.view.coverFlow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.fragment.kid.view.ModuleView;
import com.obnoro.tvbrowser.fragment.kid.view.unlimited.BaseItemView;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.quamerio.lib.android.util.LogUtils;

public class CoverFlowStage extends RelativeLayout implements ModuleView, BaseItemView.StageFocusListener {
    private CoverFlowView coverFlow;
    private ImageView focusView;

    public CoverFlowStage(Context context) {
        this(context, null);
    }

    public CoverFlowStage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverFlowStage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void bindTab(Tab tab) {
        coverFlow.bindTab(tab);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_stage, this, true);
        coverFlow = (CoverFlowView) findViewById(R.id.stage);
        // Moving the cover flow to the end of the child order makes it draw above the focus frame
        // from the same layout.
        coverFlow.bringToFront();
        focusView = (ImageView) findViewById(R.id.iv_focus);
        // The frame is 382 by 425 base units, so at scale 1.5 it becomes 573 by 637 pixels.
        RelativeLayout.LayoutParams lp = new LayoutParams((int) (382 * ScreenUtil.scale), (int) (425 * ScreenUtil.scale));
        lp.topMargin = (int) (4 * ScreenUtil.scale);
        lp.leftMargin = (int) (1515 * ScreenUtil.scale);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        focusView.setLayoutParams(lp);
        // Focusable in touch mode as well, so the stage itself can hold focus on either input
        // path.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    private void showFocus() {
        // isShown is false when the frame or any ancestor is hidden, so the frame's own flag is
        // set to VISIBLE in both cases and it appears once its ancestors are visible.
        if (!focusView.isShown()) {
            focusView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFocus() {
        LogUtils.d("CoverFlowModuleView", "removeFocus: ");
        // Only a frame already hidden returns early; one under a hidden ancestor is hidden too, so
        // it does not reappear when the ancestor is shown.
        if (focusView.getVisibility() != View.VISIBLE) {
            LogUtils.d("CoverFlowModuleView", "removeFocus:  null");
            return;
        }
        focusView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTabIndex(int index) {
        // The stage keeps no index of its own. Scrolling and focus are handled by the cover flow.
        coverFlow.setTabIndex(index);
    }

    @Override
    public Tab getModuleData() {
        return coverFlow.getModuleData();
    }

    @Override
    public void setStageFocused(boolean focused) {
        LogUtils.d("CoverFlowModuleView", "onGainFocus: " + focused);
        if (focused) {
            showFocus();
        } else {
            hideFocus();
        }
    }

}
