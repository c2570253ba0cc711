/*
 * Shows the kid page as a vertical RecyclerView of modules and acts as the view side for a
 * KidPresenter: setTabs fills the adapter, and showContent restores the saved focus.
 * Remote-control handling sits on top of this. moveLeft and moveRight carry focus across module
 * edges. onVerticalKeyUp scrolls the focused item to the list's middle. Enter or centre presses
 * are logged for analytics before the presenter gets the key. onPause stores focus as a row
 * position plus an item index, and a download listener is active only between onResume and
 * onPause.
 */
package com.obnoro.tvbrowser.fragment.kid;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.analytics.Analytics;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadManager.DownloadListener;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.fragment.FragmentKeyHandler;
import com.obnoro.tvbrowser.fragment.PageType;
import com.obnoro.tvbrowser.fragment.kid.presenter.KidPresenter;
import com.obnoro.tvbrowser.fragment.kid.view.KidView;
import com.obnoro.tvbrowser.fragment.kid.view.ItemView;
import com.obnoro.tvbrowser.fragment.kid.view.ModuleView;
import com.obnoro.tvbrowser.fragment.kid.view.unlimited.BaseItemView;
import com.obnoro.tvbrowser.menu.OptionsMenu;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.quamerio.lib.android.app.BaseApplication;
import com.quamerio.lib.android.util.GsonUtil;
import com.quamerio.lib.android.util.LogUtil;
import com.quamerio.lib.android.util.PackageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class KidFragment extends BaseFragment implements FragmentKeyHandler, KidView {
    private View rootView;
    private RecyclerView recyclerView;
    private KidAdapter adapter;
    private KidPresenter presenter;

    /**
     * A lastFocusedIndex of -1 means no item is saved. lastFocusedPosition is the adapter row of
     * the module that held focus. showContent resets both once they have been applied.
     */
    private int lastFocusedIndex = -1;
    private int lastFocusedPosition = 0;

    /**
     * Uptime in milliseconds of the back press that last showed the exit toast. Starting at 0
     * means a first press normally only shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    protected OptionsMenu createMenu(Activity activity) {
        // Adds two menu entries, help and feedback. Each logs a menu click, then opens the WEB
        // page with a URL built from this page's name and closes the menu.
        return new OptionsMenu(activity) {
            @Override
            protected boolean onCreateItems(final OptionsMenu mOptionsMenu) {
                // 菜单项定义
                mOptionsMenu.addItem(R.string.txt_help, R.drawable.ic_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logMenuClick("新版亲子", "点击菜单帮助");

                        // When the fragment is detached nothing opens, and the menu also stays
                        // open because dismiss is skipped.
                        if (KidFragment.this.getActivity() != null) {
                            String url = HistoryUrlUtil.getHelpUrl(KidFragment.this.getPageName());
                            Bundle args = new Bundle();
                            args.putString("extra_url", url);
                            ((MainActivity) KidFragment.this.getActivity()).showFragment(PageType.WEB, args);

                            mOptionsMenu.dismiss();
                        }
                    }
                }).addItem(R.string.txt_feedback, R.drawable.ic_feedback, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logMenuClick("新版亲子", "点击菜单反馈");

                        if (KidFragment.this.getActivity() != null) {
                            String url = HistoryUrlUtil.getFeedbackUrl(KidFragment.this.getPageName());
                            Bundle args = new Bundle();
                            args.putString("extra_url", url);
                            ((MainActivity) KidFragment.this.getActivity()).showFragment(PageType.WEB, args);

                            mOptionsMenu.dismiss();
                        }
                    }
                });

                return true;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.debug("KidFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_kid, container, false);
        // The presenter is created before initViews and loadData, and initViews builds the adapter
        // before loadData starts loading. This way a setTabs callback made during loading finds an
        // adapter.
        presenter = new KidPresenter(this);

        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so download toasts and installs come only while this
        // page is in front.
        DownloadManager.INSTANCE.addOnDownloadListener(downloadListener);
    }

    /**
     * Casts the host to MainActivity, so the fragment must live in a MainActivity or this throws.
     */
    private void initViews() {
        ((MainActivity) getActivity()).setCurrentPage(getPageName());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_kid_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KidAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        presenter.loadContents();
    }

    @Override
    public void setTabs(List<Tab> tabs) {
        // notifyDataSetChanged makes every row be rebound and view types re-read for the new list.
        adapter.setTabs(tabs);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showContent() {
        LogUtil.debug("KidFragment", "resetFocus: " + lastFocusedPosition + " : " + lastFocusedIndex);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Scrolls to the saved row first, because the row's view exists only once the list has
        // laid out that position.
        layoutManager.scrollToPosition(lastFocusedPosition);

        // Posting defers the lookup until after the pending layout. Called directly,
        // findViewByPosition would likely still return null.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View view = layoutManager.findViewByPosition(lastFocusedPosition);
                LogUtil.debug("KidFragment", "find child: " + view);
                // If the row is not found or is not a ModuleView, the saved values are kept, so a
                // later showContent can try again.
                if (view instanceof ModuleView) {
                    ((ModuleView) view).setTabIndex(lastFocusedIndex);
                    // After a restore the defaults return, so the next showContent without a new
                    // pause goes to row 0 with no item index.
                    lastFocusedPosition = 0;
                    lastFocusedIndex = -1;
                }
            }
        });
    }

    @Override
    public void onVerticalKeyUp() {
        // 上下键时，当前focus的Item始终要显示在RecyclerView上下中间
        View focusedChild = getActivity().getCurrentFocus();
        // With nothing focused there is nothing to centre, so no scroll happens.
        if (focusedChild != null) {
            int[] location = new int[2];
            // 获取当前元素位置
            focusedChild.getLocationInWindow(location);

            // Example: getY() 100 and height 600 give 400.
            float recyclerviewYPos = recyclerView.getY() + recyclerView.getHeight() / 2f;

            float itemHeight = focusedChild.getHeight();
            // This is half the scaled height. Height 200 at scale 1.1 gives 110, so adjustYPos =
            // 400 - 110 = 290. An item top at 400 then scrolls by 110.
            float itemViewCenterYPos = focusedChild.getScaleY() * itemHeight / 2;

            // adjustYPos is the window y at which the item's top must sit for its scaled centre to
            // land on the list's centre line.
            int adjustYPos = (int) (recyclerviewYPos - itemViewCenterYPos);
            // A positive difference means the item sits below the target, so the content scrolls
            // up by that amount. An equal value skips the call.
            if (location[1] != adjustYPos) {
                recyclerView.smoothScrollBy(0, location[1] - adjustYPos);
            }
        }
    }

    @Override
    public boolean moveLeft() {
        boolean consume = false;

        View focusedChild = getActivity().getCurrentFocus();
        LogUtil.debug("KidFragment", "focusedChild : " + focusedChild);

        // 当前是ItemView，且处于第一个Item，需要找出前一个ItemView按顺序focus到它的最后一个Item
        if (focusedChild instanceof ItemView && ((ItemView) focusedChild).isFirstItem()) {
            // Searching upward from a module's first item lands on an item in the module above.
            // Focus then jumps to that module's last item, so left wraps backwards through modules
            // in reading order.
            View searchedView = recyclerView.focusSearch(focusedChild, View.FOCUS_UP);
            LogUtil.debug("KidFragment", "searchedView: " + searchedView);

            if (searchedView instanceof ItemView) {
                View lastItemView = ((ItemView) searchedView).getBelongModuleLastItemView();
                if (lastItemView != null) {
                    lastItemView.requestFocus();
                    // Re-centres the newly focused item the same way a vertical key does.
                    onVerticalKeyUp();
                    consume = true;
                }
            }
        }
        // false means the key was not handled here, for example when not at a module's first item
        // or when no item lies above.
        return consume;
    }

    @Override
    public boolean moveRight() {
        boolean consume = false;

        final View focusedChild = getActivity().getCurrentFocus();
        LogUtil.debug("KidFragment", "focusedChild : " + focusedChild);

        // 当前是ItemView，且处于最后一个Item，需要找出下一个ItemView按顺序focus到它的第一个Item
        if (focusedChild instanceof ItemView && ((ItemView) focusedChild).isLastItem()) {
            // Mirrors moveLeft: searching downward from a module's last item finds the module
            // below, and focus goes to that module's first item.
            View searchedView = recyclerView.focusSearch(focusedChild, View.FOCUS_DOWN);
            LogUtil.debug("KidFragment", "searchedView: " + searchedView);

            if (searchedView instanceof ItemView) {
                View firstItemView = ((ItemView) searchedView).getBelongModuleFirstItemView();
                if (firstItemView != null) {
                    firstItemView.requestFocus();
                    onVerticalKeyUp();
                    consume = true;
                }
            }
        }
        // Stays false when focus is not on a module's last item or no item lies below.
        return consume;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logging only on ACTION_DOWN records each press once rather than also on key up. The
        // presenter still receives every event and decides whether it is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            sendClickLog();
        }
        return presenter.handleKeyEvent(event);
    }

    public void sendClickLog() {
        // getFocusedChild gives the row, which is a module, that contains focus. findFocus inside
        // it then gives the focused item itself.
        View focusedChild = recyclerView.getFocusedChild();

        if (focusedChild instanceof ModuleView) {
            Tab moduleData = ((ModuleView) focusedChild).getModuleData();
            if (moduleData == null) {
                return;
            }
            View focusItemChild = focusedChild.findFocus();
            if (focusItemChild instanceof ItemView) {
                GridItem itemData = ((ItemView) focusItemChild).getItemData();

                String module = Analytics.getCurrentModule();
                String source = Analytics.getSource(false);
                String panelTitle = moduleData.getTitle();
                String panelType = moduleData.getType();
                // indexOf gives -1 when the focused item's data is not in the module's list, and
                // the index is "" when the module has no item list.
                String index = (moduleData.getItemList() != null) ?
                        String.valueOf(moduleData.getItemList().indexOf(itemData)) : "";
                String itemJson = GsonUtil.getGson().toJson(itemData);

                Analytics.logItemClick(module, panelType, source, index, panelTitle, itemData, itemJson);

                LogUtil.debug("KidFragment", "sendClickLog: title: " + panelTitle + " item: " + itemJson);
            }
        }
    }

    @Override
    public void onBack() {
        // A press more than 2000 ms after the last toast shows the tip and restarts the window,
        // while a press within it exits. For example, a toast at 10000 followed by a press at
        // 11500 (difference 1500) exits, but a press at 13000 (difference 3000) toasts again.
        if (SystemClock.uptimeMillis() - lastBackPressTime > 2000L) {
            ScreenUtil.toast(Toast.LENGTH_SHORT, R.string.toast_exit_tip);
            lastBackPressTime = SystemClock.uptimeMillis();
        } else {
            // Exiting stops the download manager, tells the analytics agent the process is ending,
            // finishes the activity if attached, then exits the application.
            DownloadManager.INSTANCE.exit();
            MobclickAgent.onKillProcess(getActivity());
            if (getActivity() != null) {
                getActivity().finish();
            }
            BrowserApplication.exit();
        }
    }

    /**
     * Both key hooks return false, so single key codes are never consumed here. Key handling goes
     * through dispatchKeyEvent instead.
     */
    @Override
    public boolean onKeyUp(int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Focus is captured while the views still exist, for showContent to restore when the page
        // returns.
        saveFocus();
        presenter.preload();
        DownloadManager.INSTANCE.removeOnDownloadListener(downloadListener);
    }

    private void saveFocus() {
        View child = getActivity().getCurrentFocus();
        // Focus outside an ItemView leaves the previously saved values untouched.
        if (child instanceof ItemView) {
            lastFocusedPosition = recyclerView.getChildAdapterPosition(recyclerView.getFocusedChild());
            lastFocusedIndex = ((ItemView) child).getItemData().getIndex();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("KidFragment", "onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the static listener shared by all BaseItemView instances, so it no longer points
        // at anything belonging to this destroyed view.
        BaseItemView.stageListener = null;
    }

    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStateChanged(final int state, final DownloadTask task) {
            // Each state change is handed to the UI thread before any toast or install starts.
            // States not listed below are ignored.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case DownloadManager.STATE_FAILED:
                        case DownloadManager.STATE_ERROR:
                            ScreenUtil.showToast(R.string.toast_download_fail);
                            break;
                        case DownloadManager.STATE_ADDED:
                            ScreenUtil.showToast(R.string.toast_added_download_task);
                            break;
                        case DownloadManager.STATE_DONE:
                            // A finished download starts installation of the file at the task's
                            // path, using the application context rather than this fragment's
                            // activity.
                            PackageUtil.installApk(BaseApplication.getContext(), task.getFilePath());
                            break;
                        case DownloadManager.STATE_RUNNING:
                        case DownloadManager.STATE_WAITING:
                            ScreenUtil.showToast(R.string.toast_downloading);
                            break;
                    }
                }
            });
        }
    };

    @Override
    public String getPageName() {
        // This name drives the help and feedback URLs and the current page set on MainActivity.
        return PageType.KID.name();
    }
}
