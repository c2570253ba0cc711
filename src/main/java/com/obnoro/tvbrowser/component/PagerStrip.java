/*
 * Runs a horizontally scrolling strip of text tabs that are created at runtime inside the child
 * container found in onFinishInflate, so addTab and selectTab only work after inflation. Each tab
 * is a themed TextView tagged with its creation index and shares one key listener and one focus
 * listener built around this strip. selectTab turns the previous tab back to normal, makes the new
 * one bold and selected, scrolls to it and remembers it for requestSelectedFocus. hasFocus reports
 * whether any tab holds focus, rather than the scroll view itself.
 */
package com.obnoro.tvbrowser.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.obnoro.tveducation.R;

public class PagerStrip extends HorizontalScrollView {
    /**
     * -1 means no tab has been selected yet.
     */
    private int selectedIndex = -1;
    StripChangeListener stripChangeListener;
    private ViewGroup tabContainer;
    private OnKeyListener keyListener;
    private OnFocusChangeListener focusListener;
    private View selectedView;
    /**
     * Counts the tabs created so far and supplies each tab's tag; nothing in this class decrements
     * it.
     */
    int tabCount;

    {
        tabCount = 0;
        stripChangeListener = null;
        keyListener = new TabKeyListener(this);
        tabContainer = null;
        selectedView = null;
        focusListener = new TabFocusListener(this);
    }

    public PagerStrip(Context context) {
        this(context, null);
    }

    public PagerStrip(Context context, AttributeSet attachSet) {
        this(context, attachSet, -1);
    }

    public PagerStrip(Context context, AttributeSet attachSet, int defStyle) {
        super(context, attachSet, defStyle);
    }

    /**
     * Deselecting only changes the selected flag and the typeface. selectedView keeps pointing at
     * the last selected tab until another one is selected.
     */
    final void updateTabState(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (selected) {
            // Scrolls so that the tab's left edge becomes the strip's scroll position.
            smoothScrollTo(tab.getLeft(), 0);
            selectedView = tab;
        }
    }

    private View createTab(String tabName) {
        // Wrapping the context in the StripItem style gives each TextView that style's appearance.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(tabContainer.getContext(), R.style.StripItem);
        TextView tab = new TextView(wrapper);
        tab.setText(tabName);
        tab.setOnFocusChangeListener(focusListener);
        tab.setOnKeyListener(keyListener);
        // The tag is the count before the increment: the first tab gets tag 0 and the second gets
        // 1, which matches its child index when tabs are added only through addTab.
        tab.setTag(tabCount++);
        tab.setClickable(true);
        // After the increment, tabCount - 1 equals this tab's tag, so only the tab tagged 0 gets
        // the extra left padding.
        boolean firstTab = (tabCount - 1 == 0);
        if (firstTab) {
            int paddingHorizontal = (int) tabContainer.getContext().getResources().getDimension(R.dimen.padding_main_item_horizontal);
            tab.setPadding(paddingHorizontal + tab.getPaddingLeft(), tab.getPaddingTop(), tab.getPaddingRight(), tab.getPaddingBottom());
        }
        return tab;
    }

    public void requestSelectedFocus() {
        if (selectedView != null) {
            selectedView.requestFocus();
        }
    }

    public void selectTab(int current) {
        // On the first call selectedIndex is -1 and getChildAt returns null; the guard below then
        // skips deselecting.
        TextView previousTab = (TextView) tabContainer.getChildAt(selectedIndex);
        if (selectedIndex >= 0) {
            updateTabState(previousTab, false);
        }
        selectedIndex = current;
        // current must be a valid child index; otherwise a null tab reaches updateTabState.
        TextView currentTab = (TextView) tabContainer.getChildAt(selectedIndex);
        updateTabState(currentTab, true);
    }

    public void addTab(String tabName) {
        View newTab = createTab(tabName);
        tabContainer.addView(newTab);
    }

    @Override
    public boolean hasFocus() {
        boolean result = false;
        // Stops at the first child that has focus. With no tabs the result is false.
        for (int i = 0; i < tabContainer.getChildCount(); ++i) {
            View child = tabContainer.getChildAt(i);
            if (child.hasFocus()) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // tabContainer stays null until this runs.
        tabContainer = (ViewGroup) findViewById(R.id.layout_tab_container);
    }

    /**
     * Set the listener of the {@link com.obnoro.tvbrowser.component.StripChangeListener}.
     *
     * @param listener the listener
     */
    public void setOnStripChangeListener(StripChangeListener listener) {
        stripChangeListener = listener;
    }
}
