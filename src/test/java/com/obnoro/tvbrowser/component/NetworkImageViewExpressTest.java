/*
 * Checks NetworkImageViewExpress with Volley's ImageLoader against a local MockWebServer: a local
 * bitmap set after the URL survives the network load, the view has its own connectivity receiver
 * only while attached, and a connectivity broadcast retries a load that failed. Volley works on
 * real threads while Robolectric's main looper is paused, so shown waits for the requests and then
 * idles the looper until results are delivered.
 */
package com.obnoro.tvbrowser.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.obnoro.tvbrowser.image.ImageCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NetworkImageViewExpressTest {
    /**
     * One server per test instance; each test enqueues its answers before starting it.
     */
    private final MockWebServer server = new MockWebServer();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ImageLoader loader = new ImageLoader(Volley.newRequestQueue(activity), new ImageCache(activity));
    /**
     * Used both to count registered connectivity receivers and as the broadcast that triggers a
     * retry.
     */
    private final Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A 20 x 20 PNG, so a loaded image can be recognised by its width.
     */
    private MockResponse png() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new MockResponse().setBody(new Buffer().write(out.toByteArray()));
    }

    private Bitmap shown(NetworkImageViewExpress view, int requests) throws Exception {
        // Waits up to 100 x 20 ms = 2 s for the expected number of requests to reach the server.
        for (int i = 0; i < 100 && server.getRequestCount() < requests; i++) {
            Thread.sleep(20);
        }
        // Then ten rounds of a short sleep and 200 ms of main-looper time, so that Volley's
        // delivery, posted to the main thread, runs.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // An exact count, so an extra unexpected request also fails the test.
        assertEquals(requests, server.getRequestCount());
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void localBitmapStaysOverNetworkLoadAndReceiverFollowsAttach() throws Exception {
        server.enqueue(png());
        // Port 0 lets the system pick a free port; server.url then returns the real address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkImageViewExpress view = new NetworkImageViewExpress(activity);
        // The manifest's NetworkReceiver, then the view's own beside it.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(change).size());
        activity.setContentView(view, new ViewGroup.LayoutParams(50, 50));
        // Attaching adds the view's own receiver beside the manifest's.
        assertEquals(2, shadowOf(activity.getApplication()).getReceiversForIntent(change).size());

        Bitmap local = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888);
        view.setImageUrl(server.url("/a.png").toString(), loader);
        // The local bitmap is set after the URL, and shown checks that it is still displayed once
        // the network response has been delivered.
        view.setLocalImageBitmap(local);
        assertSame(local, shown(view, 1));

        ((ViewGroup) view.getParent()).removeView(view);
        // Detaching unregisters the view's receiver, leaving only the manifest's.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(change).size());
    }

    @Test
    public void connectivityChangeReloadsAFailedImage() throws Exception {
        // Answers are served in order: the first request fails with 500 and the retry gets the
        // PNG.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(png());
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkImageViewExpress view = new NetworkImageViewExpress(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(50, 50));
        view.setImageUrl(server.url("/b.png").toString(), loader);
        // After the failed load no drawable is shown.
        assertEquals(null, shown(view, 1));

        // The connectivity broadcast makes the view request the URL again, and the retry gets the
        // 20 px PNG.
        activity.sendBroadcast(change);
        Bitmap loaded = shown(view, 2);
        assertEquals(20, loaded.getWidth());
    }
}
