/*
 * Boots MainActivity under Robolectric and drives the kid page with remote keys, checking focus,
 * page names, toasts, started intents and download states. A MockWebServer on loopback serves
 * whatever the responses map holds, and its root URL goes into the HistoryUrlUtil server property.
 * Each test calls start() to create, resume and focus the activity and to run four seconds of
 * main-looper time, so the page has loaded before any assertion. Items are found by walking the
 * decor view for ItemViews with a given title, and press() dispatches a down and an up event into
 * the window's view root. Content comes from the shipped kid.json asset unless a test first writes
 * a cached copy; tearDown stops the activity, clears the property and shuts the server down.
 */
package com.obnoro.tvbrowser.fragment.kid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.fragment.kid.view.ItemView;
import com.obnoro.tvbrowser.fragment.kid.view.ModuleView;
import com.obnoro.tvbrowser.fragment.kid.view.unlimited.BaseItemView;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.quamerio.lib.android.util.DisplayUtils;

import android.support.v4.content.FileProvider;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The kid page as the app starts it, driven with the remote's keys. */
@RunWith(RobolectricTestRunner.class)
// Robolectric decodes posters, and shows the window to its views, only with native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KidFragmentTest {
    /**
     * Server root written in the shipped kid.json; one test replaces every occurrence with the
     * mock server's root so item links and downloads reach the local server.
     */
    private static final String SHIPPED_SERVER = "http://127.0.0.1:8000/";
    /**
     * Path to canned response, read by the dispatcher on the server's own threads while tests add
     * or clear entries, hence a concurrent map.
     */
    private final Map<String, MockResponse> responses = new ConcurrentHashMap<>();
    private MockWebServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first app data folder it saw; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // ScreenUtil.scale is fixed at its first use, which may be under another test's screen.
        ScreenUtil.scale = DisplayUtils.getScreenSize().x / 1920f;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = responses.get(request.getPath());
                // Any path not in the map gets a 404, which is how a test makes a download fail:
                // it clears the map.
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port, so the real address is only known from
        // server.url().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The root URL keeps its trailing slash, matching the shipped server value it stands
        // beside in the cache rewrite below.
        System.setProperty(HistoryUrlUtil.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed before the property is cleared and the server shut down;
        // stop() does nothing when no activity is running.
        stop();
        System.clearProperty(HistoryUrlUtil.SERVER_PROPERTY);
        server.shutdown();
    }

    private void start() {
        // setup() runs the activity from create through resume and makes it visible; window focus
        // is needed for requestFocus and key dispatch to reach views.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().windowFocusChanged(true);
        activity = controller.get();
        // The main looper is paused, so posted and delayed work such as loading modules and
        // setting first focus runs only as this clock is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private void stop() {
        if (controller != null) {
            // Clearing the controller makes a later stop() a no-op and lets a test start a fresh
            // activity that reads the cache and history again.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private BaseFragment page() {
        // Whatever page is in the container now, cast so its page name and arguments can be read.
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView modules() {
        return (RecyclerView) activity.findViewById(R.id.rv_kid_container);
    }

    private static String shipped() throws Exception {
        // Read as UTF-8 text so tests can edit the shipped contents with string replacement before
        // writing them as a cache.
        return IOUtils.toString(RuntimeEnvironment.getApplication().getAssets().open("kid.json"), StandardCharsets.UTF_8);
    }

    private static void writeCache(String json) throws Exception {
        // Overwrites any earlier cached kid.json; it must run before start() for the page to see
        // it.
        FileUtils.writeStringToFile(new File(HistoryUrlUtil.getCacheDir(), "kid.json"), json, StandardCharsets.UTF_8);
    }

    private View focused() {
        // Deepest focused view in the window, or null when nothing has focus.
        return activity.getWindow().getDecorView().findFocus();
    }

    private static String title(View itemView) {
        // Fails with a ClassCastException when the view is not an ItemView, which ends the test at
        // that point.
        return ((ItemView) itemView).getItemData().getTitle();
    }

    /** The item view showing the title, searched under root. */
    private static View item(View root, String title) {
        // Pre-order, depth-first: the first match in child order wins, and ItemViews with no data
        // yet are skipped rather than dereferenced.
        if (root instanceof ItemView && ((ItemView) root).getItemData() != null && title.equals(title(root))) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = item(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View item(String title) {
        View view = item(activity.getWindow().getDecorView(), title);
        // The title is the failure message, naming the item that could not be found.
        assertNotNull(title, view);
        return view;
    }

    private void focus(View view) {
        // requestFocus returns false for a view that cannot take focus, so the test stops there
        // instead of pressing keys on the old focus.
        assertTrue(view.requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A key pressed on the remote: down and up through the window, as the platform sends them. */
    private void press(int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Robolectric's activity reports its focus only when told.
            shadowOf(activity).setCurrentFocus(focused());
            // The same time serves as down time and event time, with a repeat count of zero, as
            // for a single short press.
            long now = SystemClock.uptimeMillis();
            // Going through the view root lets the activity and the focused view handle the key as
            // they would on a device, focus search included.
            activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, keyCode, 0));
            // Idling after each event lets work posted by the down event run before the up event
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsTheShippedModulesWithFocusOnTheCoverFlow() {
        start();
        assertEquals("KID", page().getPageName());
        RecyclerView modules = modules();
        StringBuilder types = new StringBuilder();
        // Counts only the module views attached now, not the adapter's size; each type is followed
        // by a space, so the expected string ends with one.
        for (int i = 0; i < modules.getChildCount(); i++) {
            types.append(((ModuleView) modules.getChildAt(i)).getModuleData().getType()).append(' ');
        }
        assertEquals("LOOP KID_HISTORY UNLIMITED_COLUMNS LIMITED_COLUMNS ", types.toString());
        assertEquals("Little Bear", title(focused()));
        // A row's first item keeps the page margin, scaled once.
        assertEquals((int) (120 * ScreenUtil.scale), ((ViewGroup.MarginLayoutParams) item("All watched").getLayoutParams()).leftMargin);
        // The download recommendation shows the app it offers.
        item("Paint Box");
        // A song shows its poster once Fresco has decoded it in the background.
        SimpleDraweeView poster = (SimpleDraweeView) item("Stars").findViewById(R.id.sdv_poster);
        // Fresco decodes on background threads that the paused looper does not drive, so this
        // waits up to ten seconds of real time, idling in 50 ms slices so main-thread callbacks
        // deliver the image.
        long end = System.currentTimeMillis() + 10000;
        while (!poster.getHierarchy().hasImage() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(poster.getHierarchy().hasImage());
        // Right from the first cover-flow item moves to the next one in the same row.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Counting Song", title(focused()));
        // Up from the history row goes back to the cover flow.
        focus(item("Shapes"));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Little Bear", title(focused()));
    }

    @Test
    public void cachedContentsWinOverTheAssetAndAnUnknownModuleTypeFallsBackToIt() throws Exception {
        // Every occurrence of the title is replaced, but only the first showTitle flag in the file
        // is flipped; the check below finds it on the second module.
        writeCache(shipped().replace("Numbers", "Counting Blocks").replaceFirst("\"showTitle\": true", "\"showTitle\": false"));
        start();
        // Still four modules, so the edited cache was used as a whole.
        assertEquals(4, modules().getAdapter().getItemCount());
        item("Counting Blocks");
        // The history module's title is configured hidden.
        assertEquals(View.GONE, modules().getChildAt(1).findViewById(R.id.tv_module_title).getVisibility());
        // Stopped so the next start() reads the cache again.
        stop();

        // A cached copy with an unknown module type is rejected: the shipped modules show.
        writeCache(shipped().replace("\"UNLIMITED_COLUMNS\"", "\"WIDE_ROW\""));
        start();
        assertEquals(4, modules().getAdapter().getItemCount());
        // The third module has its shipped type, so the whole cached copy was dropped, not just
        // the module it could not read.
        assertEquals("UNLIMITED_COLUMNS", ((ModuleView) modules().getChildAt(2)).getModuleData().getType());
    }

    @Test
    public void dpadRightOnALastItemGoesToTheNextModuleAndLeftComesBack() {
        start();
        focus(item("Rain Song"));
        // From the last item of a row, right crosses to the first item of the next module, and
        // left returns to the item it came from.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Stars", title(focused()));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Rain Song", title(focused()));

        focus(item("Moon"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Numbers", title(focused()));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Moon", title(focused()));

        // Inside the grid, right on the last column goes on at the next row's start.
        focus(item("Paint Box"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Puzzle Games", title(focused()));
    }

    @Test
    public void menuFeedbackOpensWebAndBackReturnsFocusToTheSameItem() {
        start();
        focus(item("Letters"));
        press(KeyEvent.KEYCODE_MENU);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.options_menu_container);
        // The second entry of the menu is clicked directly rather than reached by keys; it opens
        // the web page with the kid page's feedback URL.
        menu.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEB", page().getPageName());
        assertEquals(HistoryUrlUtil.getFeedbackUrl("KID"), page().getArguments().getString("extra_url"));

        // Back is sent to the activity directly, not as a key press.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("KID", page().getPageName());
        assertEquals("Letters", title(focused()));
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheAppOnceShowsTheTip() {
        start();
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2.5 seconds of looper time passes the two-second window, so the next press counts as a
        // first press again; resetting the toasts makes the next assertion see a new tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ShadowToast.reset();
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A third press inside the window finishes the activity; ShadowProcess records the kill
        // instead of ending the test process.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void itemsOpenTheirWebPageAndDownloadFromTheLocalServer() throws Exception {
        // Not a real package: the bytes are only compared with the downloaded file.
        byte[] apk = "not really an apk".getBytes(StandardCharsets.UTF_8);
        responses.put("/apk/paintbox.apk", new MockResponse().setBody(new Buffer().write(apk)));
        writeCache(shipped().replace(SHIPPED_SERVER, server.url("/").toString()));
        start();
        focus(item("Animal Facts"));
        // Centre on a web item opens the web page at the link rewritten to the mock server.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(server.url("/animals.html").toString(), page().getArguments().getString("extra_url"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The listener may run on download threads while the test thread reads, so copy-on-write
        // lists keep reads consistent.
        final List<Integer> states = new CopyOnWriteArrayList<>();
        final List<String> files = new CopyOnWriteArrayList<>();
        DownloadManager.DownloadListener listener = (state, task) -> {
            states.add(state);
            files.add(task.getFilePath());
        };
        // DownloadManager.INSTANCE outlives this test, so the listener is removed in finally even
        // when an assertion fails.
        DownloadManager.INSTANCE.addOnDownloadListener(listener);
        try {
            focus(item("Paint Box"));
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            awaitState(states, DownloadManager.STATE_DONE);
            assertEquals(Arrays.asList(DownloadManager.STATE_ADDED, DownloadManager.STATE_DONE), states);
            assertEquals("Download started", ShadowToast.getTextOfLatestToast());
            // The path reported with the second state, DONE, points at a file holding exactly the
            // served bytes.
            assertArrayEquals(apk, FileUtils.readFileToByteArray(new File(files.get(1))));
            // After a finished download the app starts a view intent typed as an Android package.
            Intent install = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());

            // Gone from the server: the download fails and says so.
            responses.clear();
            states.clear();
            // Paint Box still has focus, so the same download is tried again, this time against a
            // 404.
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            awaitState(states, DownloadManager.STATE_ERROR);
            assertEquals(Arrays.asList(DownloadManager.STATE_ADDED, DownloadManager.STATE_ERROR), states);
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        } finally {
            DownloadManager.INSTANCE.removeOnDownloadListener(listener);
        }
    }

    @Test
    public void aLatePosterAnswerLeavesTheNextItemsPoster() throws Exception {
        start();
        // The poster lookup answers only after 300 ms, long after the item view is bound again
        // below.
        responses.put("/poster.json", new MockResponse().setBodyDelay(300, TimeUnit.MILLISECONDS)
                .setBody("{\"imgUrl\": {\"url\": \"" + server.url("/late.png") + "\"}}"));
        BaseItemView view = new BaseItemView(activity);
        // Binding with an HTTP URL makes the view fetch the poster lookup; the second bind with an
        // asset poster follows at once, before the answer.
        view.bind(new GridItem(0, 1, 0, 1, server.url("/poster.json").toString(), "Earlier", "", ""));
        view.bind(new GridItem(0, 1, 0, 1, "asset:///kid/poster.png", "Next", "", ""));
        SimpleDraweeView poster = (SimpleDraweeView) view.findViewById(R.id.sdv_poster);
        // Controller id of the poster set by the second bind, the one that must stay.
        String shown = ((AbstractDraweeController) poster.getController()).getId();
        // Blocks until the lookup request reaches the server, showing the first bind did ask for
        // it.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // About 1.5 seconds of real time, well past the 300 ms delay, with the looper idled so
        // callbacks from the late answer get to run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An unchanged controller id means the late answer did not replace the newer item's
        // poster.
        assertEquals(shown, ((AbstractDraweeController) poster.getController()).getId());
    }

    private static void awaitState(List<Integer> states, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Downloads run outside the paused looper, so this waits on real time, at most ten
        // seconds, and returns quietly on timeout for the next assertion to report.
        while (!states.contains(state) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Runs main-thread work posted with the state change, such as the toast and the install
        // intent, before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playedItemsShowInTheHistoryRowNewestFirst() {
        start();
        // Numbers is played first, so Weather is the newest entry.
        for (String title : new String[]{"Numbers", "Weather"}) {
            focus(item(title));
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            // Takes the video intent started by the press, so the next loop sees only its own.
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.obnoro.tvbrowser.VideoActivity", play.getComponent().getClassName());
            assertEquals(title, play.getStringExtra("extra_title"));
        }
        // Restarting makes the page read the history again.
        stop();

        start();
        ViewGroup history = (ViewGroup) modules().getChildAt(1);
        RecyclerView row = (RecyclerView) history.findViewById(R.id.recycler_module_content);
        // A fixed All watched item leads the row, followed by entries newest first.
        assertEquals("All watched", title(row.getChildAt(0)));
        assertEquals("Weather", title(row.getChildAt(1)));
        assertEquals("Numbers", title(row.getChildAt(2)));

        // Playing from the history row plays the recorded video from the server setting.
        focus(row.getChildAt(2));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The URL is the one HistoryUrlUtil builds from the kid page and the id recorded for that
        // video.
        assertEquals(HistoryUrlUtil.getPlayUrl("kid", "learn-numbers"), play.getStringExtra("extra_url"));
    }
}
