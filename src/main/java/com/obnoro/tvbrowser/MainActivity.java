/*
 * Holds one page at a time in R.id.fragment_container and exposes a weak static reference to
 * itself through getActivityRef. Each page comes from PageType, which supplies its fragment class.
 * showFragment replaces the shown page and records its name; switchScene checks that name so it
 * does not show the same page twice, and Analytics keeps it as the current module. A key goes to
 * the shown BaseFragment's handlers first, then menu opens the page menu, and only after that do
 * the views get the key. A page that intercepts keys reverses this, letting the views try before
 * its own handlers.
 */
package com.obnoro.tvbrowser;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obnoro.tvbrowser.analytics.Analytics;
import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.fragment.FragmentKeyHandler;
import com.obnoro.tvbrowser.fragment.PageType;
import com.obnoro.tvbrowser.fragment.SplashFragment;
import com.obnoro.tveducation.R;
import com.quamerio.lib.android.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * The app's one window. It opens the splash page, which jumps to the page named by the launching
 * intent's "extra_fragment_name" (KID when absent), and hands key events to the shown page.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * Weak, so this static field does not keep a closed window alive.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * The name of the last page passed to showFragment or setCurrentPage. Popping the back stack
     * alone does not change it.
     */
    private String currentPage;

    public static WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before any page is created, so pages can reach the window from the start.
        activityRef = new WeakReference<Activity>(this);
        // Only on a fresh start: after recreation the fragment manager restores the shown page
        // itself, and adding the splash again would stack a second one.
        if (savedInstanceState == null) {
            // A copy, so adding the default page name leaves the intent's own extras unchanged.
            Bundle arguments = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            if (TextUtils.isEmpty(arguments.getString("extra_fragment_name"))) {
                arguments.putString("extra_fragment_name", PageType.KID.name());
            }
            showFragment(PageType.SPLASH, arguments);
        }
    }

    /**
     * Shows a page with its arguments. The page before it stays beneath, so back returns to it;
     * the splash is kept on the back stack only so that it can be popped when it jumps.
     */
    public void showFragment(PageType pageType, Bundle arguments) {
        LogUtil.d(TAG, "showFragment: " + pageType);
        // The fragment is built through its no-argument constructor and receives the arguments
        // bundle as given.
        Fragment fragment = Fragment.instantiate(this, pageType.getFragmentClass(), arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, pageType.name());
        // getShownPage is null only when the container is empty or holds a fragment that is not a
        // BaseFragment. A page shown then is not stacked, so back from it never returns to an
        // empty container.
        if (pageType == PageType.SPLASH || getShownPage() != null) {
            transaction.addToBackStack(pageType.name());
        }
        // Allows a page change after onSaveInstanceState, for example from a late callback; such a
        // change may be lost if the window is recreated.
        transaction.commitAllowingStateLoss();
        // Recorded at once although the transaction runs later, so currentPage already names the
        // new page before its fragment is attached.
        setCurrentPage(pageType.name());
    }

    /**
     * Jumps to the page of the given scene: a scene named after a page shows that page, unless it
     * is already shown.
     */
    public void switchScene(String sceneName) {
        for (PageType pageType : PageType.values()) {
            // Matching ignores case, so scene "kid" picks PageType.KID. Asking for the page
            // already recorded as current falls through to the log line and changes nothing.
            if (pageType.name().equalsIgnoreCase(sceneName) && !pageType.name().equals(currentPage)) {
                // A scene switch starts the page with empty arguments, unlike the launch path in
                // onCreate.
                showFragment(pageType, new Bundle());
                return;
            }
        }
        LogUtil.d(TAG, "switchScene: stays on " + currentPage + " for " + sceneName);
    }

    public void setCurrentPage(String pageName) {
        currentPage = pageName;
        Analytics.setCurrentModule(pageName);
    }

    private BaseFragment getShownPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Null both for an empty container and for a fragment that is not a BaseFragment; callers
        // treat the two the same way.
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment page = getShownPage();
        if (page == null) {
            return super.dispatchKeyEvent(event);
        }
        // An intercepting page lets the focused views try first. If they do not consume the event,
        // the page's own handlers below still get it.
        if (page.interceptsKeys() && super.dispatchKeyEvent(event)) {
            return true;
        }
        if (page instanceof FragmentKeyHandler) {
            FragmentKeyHandler handler = (FragmentKeyHandler) page;
            // The page's dispatchKeyEvent sees the raw event before it is split into onKeyDown and
            // onKeyUp; true from any of them stops the event here.
            if (handler.dispatchKeyEvent(event)) {
                return true;
            }
            // Every action other than down, including ACTION_MULTIPLE, goes to onKeyUp.
            boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
            if (down ? handler.onKeyDown(event.getKeyCode()) : handler.onKeyUp(event.getKeyCode())) {
                return true;
            }
        }
        // Menu is consumed on both down and up, so the system never acts on it, and the page menu
        // opens once, on the up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                page.showMenu();
            }
            return true;
        }
        // An intercepting page already gave the views their turn above, so they are not asked a
        // second time.
        return !page.interceptsKeys() && super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back on the splash closes the window instead of leaving it empty.
        if (getShownPage() instanceof SplashFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another MainActivity created before this one is destroyed keeps its own reference; only
        // a reference that still points here is cleared.
        if (activityRef != null && activityRef.get() == this) {
            activityRef = null;
        }
    }
}
