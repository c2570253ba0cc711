/*
 * Starts MainActivity on its SETTING page while the tvbrowser.server system property holds a local
 * MockWebServer's address, and checks the version texts, the stored latest version name, the
 * manual check's toasts and the download-and-install path. The dispatcher answers /version.json
 * with whatever version holds at that moment, answers every other path with a body, and records
 * each path. start waits for two requests (the page's and the start-up update check) and a
 * non-empty latest-version text. Tests change version between presses so that a later check gets a
 * different answer.
 */
package com.obnoro.tvbrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tveducation.R;
import com.quamerio.lib.android.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher adds from server threads while the test reads, hence a concurrent list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Written on the test thread and read on the server's dispatcher thread.
     */
    private volatile MockResponse version;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first app data folder it saw; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // An exact path match, so a request with a query string would get the package
                // body.
                return request.getPath().equals("/version.json") ? version
                        : new MockResponse().setBody("new package");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set to this server's root URL and cleared in tearDown so that no later test sees a
        // stopped server's address.
        System.setProperty("tvbrowser.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("tvbrowser.server");
        server.shutdown();
    }

    private static MockResponse version(int code, String name) {
        // The relative url is resolved against the server, which is why "/upgrade/new.apk" shows
        // up in paths when a download happens.
        return new MockResponse().setBody("{\"verCode\":" + code + ",\"verName\":\"" + name + "\",\"url\":\"upgrade/new.apk\"}");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 500 x 10 ms = 5 s, idling the main looper each round so that callbacks
        // posted from network threads run; the final assert fails on timeout.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** Starts on SETTING and waits until the page and the start's own update check have their answers. */
    private MainActivity start(MockResponse answer) throws Exception {
        version = answer;
        // Counted before the activity is built, since building it sends the two requests.
        final int requests = server.getRequestCount() + 2;
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("extra_fragment_name", "SETTING")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> server.getRequestCount() >= requests
                && ((TextView) activity.findViewById(R.id.setting_txt_latest_version)).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String latest(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.setting_txt_latest_version)).getText().toString();
    }

    private static void pressCheck(MainActivity activity) {
        // The check row must hold focus for DPAD_CENTER to reach it.
        assertTrue(activity.findViewById(R.id.setting_versio_check_rl).hasFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void showsLatestVersionFromServerElseTheStoredOne() throws Exception {
        Preferences.getInstance().putString("latest_version_name", "4.3.0");
        MainActivity activity = start(new MockResponse().setResponseCode(500));
        assertEquals("Current version: 4.2.1.1",
                ((TextView) activity.findViewById(R.id.setting_txt_current_version)).getText().toString());
        // With a 500 answer the stored name is shown.
        assertEquals("Latest version: 4.3.0", latest(activity));
        // Code 107 is not newer than the running app, so 9.9.9 is neither shown nor stored: the
        // version code decides, not the name.
        assertEquals("Latest version: 4.3.0", latest(start(version(107, "9.9.9"))));
        assertEquals("4.3.0", Preferences.getInstance().getString("latest_version_name", null));

        // The start's update check learns the newer version and only stores it: no download, no installer.
        assertEquals("Latest version: 4.4.0", latest(start(version(108, "4.4.0"))));
        waitFor(() -> "4.4.0".equals(Preferences.getInstance().getString("latest_version_name", null)));
        // A second more of idling gives a download every chance to start before the test asserts
        // that none did.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(paths.contains("/upgrade/new.apk"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void checkSaysWhenNoneIsNewerOrTheServerFails() throws Exception {
        MainActivity activity = start(version(107, "4.2.1.1"));
        pressCheck(activity);
        waitFor(() -> "This is the latest version".equals(ShadowToast.getTextOfLatestToast()));
        // The next check gets a 500, which the page reports as a failed update.
        version = new MockResponse().setResponseCode(500);
        pressCheck(activity);
        waitFor(() -> "The update failed".equals(ShadowToast.getTextOfLatestToast()));
        // Neither check launched an installer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Needs the real DownloadManager (kid-page branch). */
    @Test
    public void checkDownloadsAndInstallsNewerVersion() throws Exception {
        // FileProvider keeps its roots in a static cache, which would still hold an earlier test's folders.
        MainActivity activity = start(version(107, "4.2.1.1"));
        // The start saw code 107; the manual check now gets 108, which is newer.
        version = version(108, "4.4.0");
        pressCheck(activity);
        waitFor(() -> "A new version is found and is being downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The download finishes off the main thread, so the test waits for the installer activity
        // to be started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is named after the new version code, 108.
        assertTrue(install.getData().getPath().endsWith("upgrade_108.apk"));
        assertEquals("4.4.0", Preferences.getInstance().getString("latest_version_name", null));
        assertTrue(paths.contains("/upgrade/new.apk"));
    }
}
