/*
 * Shows one scrollable grid of items for the parent-child page and moves D-pad focus through it by
 * hand. onCreateView builds a ContentsValidator for the parent-child URL and "child.json". When
 * the arguments carry no Tab, it loads the contents and hands the first tab to setTabData;
 * otherwise loadFromBundle supplies the Tab. setTabData fills tabView, a TabGridView inside the
 * horizontal scroller, with one GridItemView per GridItem. onKeyDown finds the next item with
 * FocusFinder inside tabView and scrolls just enough to reveal a partly hidden target.
 * ContentsValidator rejects contents whose first tab is not the "child" scene.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.analytics.Analytics;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.fragment.navigator.factory.GridItemFactory;
import com.obnoro.tvbrowser.fragment.navigator.view.CustomHorizontalScrollView;
import com.obnoro.tvbrowser.fragment.navigator.view.CustomScrollView;
import com.obnoro.tvbrowser.fragment.navigator.view.GridItemView;
import com.obnoro.tvbrowser.fragment.navigator.view.TabGridView;
import com.obnoro.tvbrowser.menu.OptionsMenu;
import com.obnoro.tvbrowser.tvpluginframework.util.ThreadPoolFactory;
import com.obnoro.tvbrowser.util.BaseContentChecker;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.obnoro.tvbrowser.util.ViewUtil;
import com.quamerio.lib.android.util.Logger;

import java.util.List;

public class ParentChildFragment extends BaseFragment implements FragmentKeyHandler {

    private final static String TAG = "ParentChildFragment";
    /**
     * Grid built by setTabData; onKeyDown uses it as the root for every FocusFinder search, so it
     * must exist before any D-pad key arrives.
     */
    private TabGridView tabView;


    /**
     * Scroll containers found in onCreateView; onKeyDown scrolls the horizontal one for left/right
     * and the vertical one for up/down.
     */
    private CustomHorizontalScrollView horizontalScroll;
    private CustomScrollView verticalScroll;

    @Override
    protected OptionsMenu createMenu(Activity activity) {
        // Both items build a URL with HistoryUrlUtil from this page's name, pass it under
        // "extra_url" to MainActivity.showFragment for a WEB page, then dismiss the menu.
        return new OptionsMenu(activity) {
            @Override
            protected boolean onCreateItems(final OptionsMenu menu) {
                //添加菜单项
                menu.addItem(R.string.txt_help, R.drawable.ic_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logMenuClick("WEBVIEW", "点击菜单帮助");
                        String helpUrl = HistoryUrlUtil.getHelpUrl(ParentChildFragment.this.getPageName());
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_url", helpUrl);
                        ((MainActivity) ParentChildFragment.this.getActivity()).showFragment(PageType.WEB, bundle);

                        menu.dismiss();
                    }
                }).addItem(R.string.txt_feedback, R.drawable.ic_feedback, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logMenuClick("WEBVIEW", "点击菜单反馈");
                        String feedbackUrl = HistoryUrlUtil.getFeedbackUrl(ParentChildFragment.this.getPageName());
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_url", feedbackUrl);
                        ((MainActivity) ParentChildFragment.this.getActivity()).showFragment(PageType.WEB, bundle);
                        menu.dismiss();
                    }
                });

                return true;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parentchild, container, false);
        // Left padding is (int)(132·scale) − 23 and top padding works out to (int)(10·scale + 21);
        // at scale 1.0 that gives 109 and 31 px, at scale 1.5 it gives 175 and 36 px.
        view.setPadding((int) (132 * ScreenUtil.scale) - 23, (int) ((70 * ScreenUtil.scale) - (60 * ScreenUtil.scale - 21)), 0, 0);

        verticalScroll = (CustomScrollView) view.findViewById(R.id.scroll_view);
        horizontalScroll = (CustomHorizontalScrollView) view.findViewById(R.id.parentchild_container);
        // Scrollbar and overscroll effect are turned off; scrolling is driven from onKeyDown.
        horizontalScroll.setHorizontalScrollBarEnabled(false);
        horizontalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The loader is created before the argument check because onDestroyView uses it even when
        // the tab came from the bundle.
        dataLoader = new ContentsValidator(HistoryUrlUtil.getParentChildUrl(), "child.json");
        // Only the first tab is ever shown here, unless a Tab is handed in (loadFromBundle shows it).
        if (getArguments() == null || !getArguments().containsKey("extra_family_fragment_data")) {
            // loadContents runs here on the UI thread and its first tab is used directly, so the
            // list is expected to hold at least one tab.
            setTabData(dataLoader.loadContents().getTabList().get(0));
        }
        return view;
    }

    /**
     * Created in onCreateView and used again in onDestroyView.
     */
    private ContentsValidator dataLoader;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The vertical scroller is released and both scrollers are emptied before the vertical
        // reference is dropped; horizontalScroll and tabView keep their references.
        verticalScroll.release();
        verticalScroll.removeAllViews();
        horizontalScroll.removeAllViews();
        verticalScroll = null;
        // After teardown, loadContents is called once more on a ThreadPoolFactory pool thread,
        // keeping that work off the UI thread.
        ThreadPoolFactory.getPool().execute(new Runnable() {
            @Override
            public void run() {
                dataLoader.loadContents();
            }
        });
    }

    /**
     * Builds the grid for one Tab; each call adds a new TabGridView to horizontalScroll and
     * replaces tabView.
     */
    private void setTabData(Tab tabData) {
        Logger.debug(TAG, "setData == " + tabData);
        tabView = new TabGridView(getContext(), tabData);
        // Zero padding with clipping turned off means child drawing is not cut at the grid's
        // edges.
        tabView.setPadding(0, 0, 0, 0);
        tabView.setClipChildren(false);
        tabView.setClipToPadding(false);
        horizontalScroll.addView(tabView);

        List<GridItem> gridItems = tabData.getItemList();
        for (int j = 0; j < gridItems.size(); j++) {
            GridItem gridItem = gridItems.get(j);
            // Every item gets the tab's column and row totals plus a base cell size. A base of 0
            // falls back to 159 wide and 198 high, so a tab with baseWidth 0 and baseHeight 240
            // yields 159 × 240.
            gridItem.setTotalColumn(tabData.getColumnCount());
            gridItem.setTotalRow(tabData.getRowCount());
            gridItem.setBaseWidth(tabData.getBaseWidth() == 0 ? 159 : tabData.getBaseWidth());
            gridItem.setBaseHeight(tabData.getBaseHeight() == 0 ? 198 : tabData.getBaseHeight());

            // The factory picks the view from the item and the tab's scene name; init() runs
            // before the view joins the grid.
            GridItemView view = GridItemFactory.createView(getContext(), gridItem,tabData.getSceneName());
            view.init();
            tabView.addView(view);
        }

        // A non-empty scene name makes MainActivity switch to that scene; with an empty name the
        // current scene stays.
        if(tabData != null && !TextUtils.isEmpty(tabData.getSceneName())){
            navigateToScene(tabData.getSceneName());
        }

        // Focus is requested on the first grid child after a layout pass; the child is cast to
        // GridItemView, so the grid needs at least one item.
        ViewUtil.addGlobalLayoutListener(tabView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((GridItemView) tabView.getChildAt(0)).requestFocus();
            }
        });
    }


    /**
     * 跳转至相应场景
     */
    private void navigateToScene(String sceneName) {
        ((MainActivity) getActivity()).switchScene(sceneName);
    }

    @Override
    public String getPageName() {
        return PageType.PARENTCHILD.name();
    }

    @Override
    public void loadFromBundle(Bundle bundle) {
        Tab tabData = (Tab) bundle.getSerializable("extra_family_fragment_data");
        setTabData(tabData);
    }

    @Override
    public boolean onKeyUp(int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            Logger.debug("ParentChildFragment", "KEYCODE_DPAD_RIGHT");
            // When the row cannot scroll sideways, right and left are consumed without moving
            // focus.
            if(!horizontalScroll.isScrollable()){
                return true;
            }
            View nextView = FocusFinder.getInstance().findNextFocus(tabView, tabView.findFocus(), View.FOCUS_RIGHT);
            if(nextView == null){
                Logger.debug("ParentChildFragment", "nextView == null");
                return true;
            }
            // A partly hidden target scrolls by its hidden width times 1.2 × 1.1, rounded up; a
            // 300 px item with 100 px visible scrolls about 264 px. Focus moves whether or not a
            // scroll happened.
            if (canScrollHorizontally(nextView)) {
                int moveBy = (int) Math.ceil((nextView.getWidth() - getVisibleWidth(nextView)) * 1.2f * 1.1f);
                horizontalScroll.smoothScrollBy(moveBy, 0);
            }
            nextView.requestFocus();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            Logger.debug("ParentChildFragment", "KEYCODE_DPAD_LEFT");
            if(!horizontalScroll.isScrollable()){
                return true;
            }
            View nextView = FocusFinder.getInstance().findNextFocus(tabView, tabView.findFocus(), View.FOCUS_LEFT);
            if(nextView == null){
                Logger.debug("ParentChildFragment", "nextView == null");
                // With nothing further left, the largest negative delta is requested so the row
                // scrolls back to its start.
                horizontalScroll.smoothScrollBy(Integer.MIN_VALUE, 0);
                return true;
            }
            GridItem nextGridItem = ((GridItemView) nextView).getGridItem();
            // A target in column 0, or the grid's first child, sends the row fully back to its
            // start instead of scrolling by the hidden width. The cast assumes every focus target
            // in the grid is a GridItemView.
            if ((nextGridItem != null && nextGridItem.getColumn() == 0) || nextView == tabView.getChildAt(0)) {
                horizontalScroll.smoothScrollBy(Integer.MIN_VALUE, 0);
            } else {
                if (canScrollHorizontally(nextView)) {
                    int moveBy = (int) Math.ceil((nextView.getWidth() - getVisibleWidth(nextView)) * 1.2f * 1.1f);
                    // Same amount as in the right-hand case, but negative.
                    horizontalScroll.smoothScrollBy(-moveBy, 0);
                }
            }
            nextView.requestFocus();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            Logger.debug("ParentChildFragment", "KEYCODE_DPAD_DOWN");
            // Down has no scrollability check and never jumps; it scrolls only when the target is
            // partly hidden.
            View nextView = FocusFinder.getInstance().findNextFocus(tabView, tabView.findFocus(), View.FOCUS_DOWN);
            if (nextView == null) {
                Logger.debug("ParentChildFragment", "nextView == null");
                return true;
            }

            if (canScrollVertically(nextView)) {
                int moveBy = (int) Math.ceil((nextView.getHeight() - getVisibleHeight(nextView)) * 1.2f * 1.1f);
                verticalScroll.smoothScrollBy(0, moveBy);
            }
            nextView.requestFocus();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            Logger.debug("ParentChildFragment", "KEYCODE_DPAD_UP");
            View nextView = FocusFinder.getInstance().findNextFocus(tabView, tabView.findFocus(), View.FOCUS_UP);
            if(nextView == null){
                Logger.debug("ParentChildFragment", "nextView == null");
                verticalScroll.smoothScrollBy(0, Integer.MIN_VALUE);
                return true;
            }
            GridItem nextGridItem = ((GridItemView) nextView).getGridItem();
            // Row 0, or the first child, sends the page fully back to the top, mirroring the
            // left-edge rule.
            if ((nextGridItem != null && nextGridItem.getRow() == 0) || nextView == tabView.getChildAt(0)) {
                verticalScroll.smoothScrollBy(0, Integer.MIN_VALUE);
            } else {
                if (canScrollVertically(nextView)) {
                    int moveBy = (int) Math.ceil((nextView.getHeight() - getVisibleHeight(nextView)) * 1.2f * 1.1f);
                    verticalScroll.smoothScrollBy(0, -moveBy);
                }
            }
            nextView.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    private boolean canScrollHorizontally(View nextView) {
        // True when the visible width differs from the full width, meaning part of the view is
        // clipped.
        return getVisibleWidth(nextView) != nextView.getWidth();
    }

    private boolean canScrollVertically(View nextView) {
        return getVisibleHeight(nextView) != nextView.getHeight();
    }

    private int getVisibleWidth(View view) {
        // Takes the on-screen part of the view from getLocalVisibleRect; abs keeps the result
        // non-negative.
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return Math.abs(rect.left - rect.right);
    }

    private int getVisibleHeight(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return Math.abs(rect.top - rect.bottom);
    }

    /**
     * Loader for the parent-child contents; contents are rejected when either the base checks or
     * the scene-name check fails.
     */
    private static class ContentsValidator extends BaseContentChecker {

        ContentsValidator(String url, String fileName) {
            super(url, fileName);
        }

        // returns true when the contents must be rejected
        @Override
        protected boolean isInvalid(MainContents contents) {
            if (super.isInvalid(contents)) {
                Logger.error(TAG, "mainContents does't pass the base check");
                return true;
            }
            return isInvalidMainContents(contents);
        }
    }

    /**
     * Checks only the first tab: its scene name must be exactly "child", so a null, empty or
     * different name rejects the whole contents. The tab list must hold at least one entry.
     */
    public static boolean isInvalidMainContents(MainContents contents) {
        String sceneName = contents.getTabList().get(0).getSceneName();
        //添加服务器端场景名检查
        if (TextUtils.isEmpty(sceneName) || !sceneName.equals("child")) {
            Logger.error(TAG, "headTab sceneName is error, error sceneName == " + sceneName);
            return true;
        }
        return false;
    }
}
