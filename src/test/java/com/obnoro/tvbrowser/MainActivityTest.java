/*
 * Robolectric tests for MainActivity: splash timing and its target page, which splash image is
 * shown, closing the window during the splash, the page's default focus and the menu's help entry,
 * and the toast on losing the network. The helpers start, shownPage and press hold the shared
 * mechanics, and Launch calls shownPage for its report, so changing it changes that output too.
 * Time moves only when a test runs the main looper, so the splash delays are tested by advancing
 * the looper clock.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;
import com.obnoro.tveducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app's window as the launcher would, then lets the splash run for the given time. */
    public static MainActivity start(Intent intent, int seconds) {
        // setup takes the activity through create, start and resume until visible; idleFor then
        // advances the looper clock so the splash's delayed posts can run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return activity;
    }

    public static BaseFragment shownPage(MainActivity activity) {
        // The page is whatever fragment sits in fragment_container, so a fragment that is not a
        // BaseFragment fails the cast.
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static boolean press(MainActivity activity, int keyCode) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        boolean up = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        // The result is true when either the down or the up event was handled, and the looper runs
        // so that work posted by the key takes effect first.
        return down || up;
    }

    @Test
    public void splashJumpsToTheNamedPageAfterThreeSeconds() {
        MainActivity activity = start(new Intent().putExtra("extra_fragment_name", "WEB")
                .putExtra("extra_url", "http://127.0.0.1:1/page.html"), 2);
        // After two seconds the splash is still showing; two more make four, which passes the
        // three-second mark, so the named page must be showing by then.
        assertEquals("SPLASH", shownPage(activity).getPageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("WEB", shownPage(activity).getPageName());
        // The url extra reaches the WebView unchanged.
        assertEquals("http://127.0.0.1:1/page.html", shadowOf((WebView) shownPage(activity).getView()).getLastLoadedUrl());
    }

    @Test
    public void splashShowsTheStoredImageWhenValidElseTheBundledOneAndSwallowsKeys() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File stored = new File(context.getFilesDir(), "splash/splash.png");
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            // The stored image is 10 pixels wide, which tells it apart from the bundled image, 64
            // pixels wide, checked below.
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = start(new Intent(), 1);
        assertEquals(10, splashBitmapWidth(activity));
        // The splash handles the key itself: dispatch reports it as consumed.
        assertTrue(press(activity, KeyEvent.KEYCODE_DPAD_DOWN));

        stored.delete();
        activity = start(new Intent(), 1);
        // Once the stored file is gone, a fresh start falls back to the bundled 64-pixel image.
        assertEquals(64, splashBitmapWidth(activity));
    }

    @Test
    public void windowClosedBeforeTheSplashImageShowsEndsQuietly() {
        // The splash posts its image; the window closes before it shows and the post runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).create().start().resume();
        controller.pause().stop().destroy();
        // Running four seconds of looper time lets that post and the splash timer fire after
        // destroy; the test passes only if neither throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void pageTakesItsDefaultFocusAndMenuThenHelpOpensTheWebPage() {
        // Four seconds gets past the three-second splash, so the SEARCH page is showing and has
        // taken focus.
        MainActivity activity = start(new Intent().putExtra("extra_fragment_name", "SEARCH"), 4);
        assertEquals(R.id.et_search, activity.getWindow().getDecorView().findFocus().getId());
        assertTrue(press(activity, KeyEvent.KEYCODE_MENU));
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.options_menu_container);
        // Help must be the first entry of the menu dialog that MENU opens.
        assertEquals(activity.getString(R.string.txt_help), ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEB", shownPage(activity).getPageName());
        // The help page is the one HistoryUrlUtil gives for the page that was showing, here
        // SEARCH.
        assertEquals(HistoryUrlUtil.getHelpUrl("SEARCH"), shadowOf((WebView) shownPage(activity).getView()).getLastLoadedUrl());
        // Choosing an entry also closes the menu.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int splashBitmapWidth(MainActivity activity) {
        View splash = shownPage(activity).getView();
        // This assumes the splash sets its image as a BitmapDrawable background; any other
        // drawable fails the cast.
        return ((BitmapDrawable) splash.getBackground()).getBitmap().getWidth();
    }

    @Test
    public void connectivityChangeWithoutNetworkShowsTheToast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // The receiver the manifest registers for the broadcast gets it.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is compared with the app's own string resource, so a change to its
        // wording does not break the test.
        assertEquals(context.getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast());
    }
}
