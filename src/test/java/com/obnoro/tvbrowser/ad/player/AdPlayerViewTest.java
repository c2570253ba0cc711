/*
 * Runs AdPlayerView's boot-ad cycle against a local AdTestServer over three starts in one test. On
 * the first start nothing is stored, so the player fails at once while the ad is fetched,
 * reported, stored and its cookie saved in the background. On the second start the stored image is
 * shown with a skip countdown, while that start's ad request gets an error answer that sets the
 * stored start time to 0. On the third start the zero time makes the stored material be deleted,
 * and the player fails again. State carried between starts lives in StartAdManager's stored files
 * and time and in PrefsHelper's cookie, and events keeps every listener callback across all three.
 */
package com.obnoro.tvbrowser.ad.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnoro.tvbrowser.ad.AdManager;
import com.obnoro.tvbrowser.ad.listener.AdListener;
import com.quamerio.lib.android.app.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ad.AdTestServer;
import ad.startup.StartAdManager;
import ad.util.PrefsHelper;
import app.splash.SplashAdView;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the image ad is decoded from its file
public class AdPlayerViewTest {
    /**
     * Shared by all starts within the test, so each assertion checks the whole callback history so
     * far.
     */
    private final List<String> events = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private AdTestServer ads;

    @Before
    public void setUp() throws Exception {
        // A new server per test; it is shut down in tearDown.
        ads = new AdTestServer();
        AdManager.getInstance().preload();
    }

    @After
    public void tearDown() throws Exception {
        ads.server.shutdown();
    }

    private AdPlayerView start(FrameLayout container) {
        AdPlayerView player = new AdPlayerView(container);
        // The listener is set before start because start already reports failed or start before it
        // returns.
        player.setAdListener(new AdListener() {
            public void onAdStart() { events.add("start"); }
            public void onAdFailed() { events.add("failed"); }
            public void onAdComplete() { events.add("complete"); }
        });
        player.start();
        return player;
    }

    @Test
    public void bootAdIsFetchedReportedStoredShownSkippedAndClearedByAnErrorAnswer() throws Exception {
        final StartAdManager sdk = StartAdManager.getInstance();
        // This cookie is sent on the first round's click request and is later replaced by the
        // server's COOKIE.
        PrefsHelper.getInstance(context).setAdcfValue("boot", "cf=1; expires=Thu, 01 Jan 2037 00:00:00 GMT");

        // First start: nothing stored, so the splash image; the ad is requested for the next start.
        start(new FrameLayout(context));
        assertEquals(asList("failed"), events);
        // Fetching, storing and reporting happen off the test thread, so the test polls until the
        // file exists, the cookie has been replaced and exactly one pv.gif request has arrived.
        AdTestServer.waitFor(() -> sdk.getStartAdFiles(context) != null
                && PrefsHelper.getInstance(context).getAdcfValue("boot").equals(AdTestServer.COOKIE)
                && ads.requested("/ad/pv.gif").length == 1);
        String[] files = sdk.getStartAdFiles(context);
        assertEquals(1, files.length);
        // The stored file is named after the image's MD5 with .png, and its bytes equal what the
        // server sent.
        assertTrue(files[0].endsWith("/" + ads.imageMd5 + ".png"));
        assertArrayEquals(ads.image, Files.readAllBytes(new File(files[0]).toPath()));
        // The ad's priority stored as the start time; the next start counts down from 3 + 1 = 4.
        assertEquals(3, sdk.getAppStartTime());
        assertTrue(ads.requested("/ad/ad.json?ao=1^l=boot^app=splash^c1=tveducation^").length > 0);
        RecordedRequest click = ads.requested("/ad/x.gif?e=click^$mz^d=15^r=" + context.getPackageName())[0];
        assertEquals("cf=1; expires=Thu, 01 Jan 2037 00:00:00 GMT", click.getHeader("Cookie"));
        String ua = click.getHeader("User-Agent");
        assertTrue(ua, ua.contains(context.getPackageName() + "#3.0#tveducation/tveducation_splash/") && ua.endsWith(",,)"));
        // The show ping carries the same User-Agent as the click ping.
        assertEquals(ua, ads.requested("/ad/pv.gif?e=show")[0].getHeader("User-Agent"));

        // Next start shows the stored image with the countdown from the ad's priority (+1 s);
        // its ad request sends the stored cookie and gets "error:", so the countdown becomes 0.
        ads.adBody = "error: no ad";
        FrameLayout box = new FrameLayout(context);
        AdPlayerView player = start(box);
        // With a stored image, start is reported at once.
        assertEquals(asList("failed", "start"), events);
        SplashAdView view = (SplashAdView) box.getChildAt(0);
        assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());
        Button skip = (Button) view.getChildAt(1);
        // Idling lets the countdown set its first label, which is built from 4 seconds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过4秒", skip.getText().toString());
        // The error answer to this start's request sets the start time to 0.
        AdTestServer.waitFor(() -> sdk.getAppStartTime() == 0);
        RecordedRequest[] adRequests = ads.requested("/ad/ad.json");
        // The latest ad request carries the cookie saved in the first round.
        assertEquals(AdTestServer.COOKIE, adRequests[adRequests.length - 1].getHeader("Cookie"));
        // Skipping ends the ad with complete.
        skip.performClick();
        assertEquals(asList("failed", "start", "complete"), events);
        player.release();
        // release removes the ad view from the container it was given.
        assertEquals(0, box.getChildCount());

        // With a countdown of 0 the material is deleted and nothing is shown.
        start(new FrameLayout(context));
        // A start time of 0 deletes the stored files, so nothing is shown and failed is reported.
        assertEquals(asList("failed", "start", "complete", "failed"), events);
        assertNull(sdk.getStartAdFiles(context));
    }
}
