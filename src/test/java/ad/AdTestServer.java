/*
 * A MockWebServer dispatcher that serves a one-entry splash ad on a local port, records every
 * request, and lets tests pump the main looper while polling. The constructor has to run before
 * the test builds the SDK: it clears the SDK singletons, reads the bundled image and hashes it,
 * starts the server, and publishes its base URL in the "tvbrowser.server" system property. Every
 * URL inside adBody points back at this server, so click, view and image requests all end up in
 * dispatch and in requests.
 */
package ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.data.impl.AdDbManagerImpl;
import ad.startup.StartAdManager;
import ad.util.PrefsHelper;
import app.ad.net.AdManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.robolectric.RuntimeEnvironment;

/**
 * The ad server for the ad tests (ad.json, x.gif setting a cookie, pv.gif, boot.png) set as the
 * app's server; it also drops the SDK's singletons, which outlive a test under Robolectric.
 */
public class AdTestServer extends Dispatcher {
    public static final String COOKIE = "cf=2; expires=Thu, 01 Jan 2037 00:00:00 GMT";
    public final MockWebServer server = new MockWebServer();
    /**
     * dispatch runs on the server's own threads while the test thread reads the list, so the list
     * has to be safe for concurrent use.
     */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    public final byte[] image;
    public final String imageMd5;
    /**
     * Volatile so that a body replaced by the test thread is seen by the server thread on the next
     * request.
     */
    public volatile String adBody;

    public AdTestServer() throws Exception {
        resetSdk();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("pic/loading.png")) {
            image = in.readAllBytes();
        }
        StringBuilder md5 = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, which gives the 32-character hash
        // that StartAdManagerTest expects in the stored file name.
        for (byte b : MessageDigest.getInstance("MD5").digest(image)) md5.append(String.format("%02x", b));
        imageMd5 = md5.toString();
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("tvbrowser.server", server.url("/").toString());
        String ad = server.url("/ad/").toString();
        // The real image hash goes into "adMd5", while "md5" carries "I", the value that the
        // stored boot record keeps as its md5.
        adBody = "{\"ad\": {\"pid\": \"p1\", \"class\": \"splash\", \"content\": [{\"priority\": 3, \"clickUrl\": \""
                + ad + "x.gif?e=click\", \"values\": [{\"value\": \"" + ad + "pv.gif?e=show\"}, {\"value\": \"\"}], \"url\": \""
                + ad + "boot.png\", \"md5\": \"I\", \"adMd5\": \"" + imageMd5 + "\", \"type\": \"image\"}]}}";
    }

    /**
     * Static so that tests without a server can call it too; it overwrites private static fields
     * by reflection, so renaming any of these fields breaks every ad test.
     */
    public static void resetSdk() throws Exception {
        set(StartAdManager.class, "instance", null);
        set(StartAdManager.class, "appStartAdEnabled", false);
        set(AdManager.class, "instance", null);
        set(PrefsHelper.class, "instance", null);
        set(AdDbManagerImpl.class, "instance", null);
    }

    /**
     * Only static fields work, because the target object is null; getDeclaredField searches that
     * class alone, not its superclasses, and throws NoSuchFieldException when a name is missing.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        // The query is dropped before matching, so "/ad/x.gif?e=click" is served as "/ad/x.gif";
        // the "?" is escaped because split takes a regex.
        String path = request.getPath().split("\\?")[0];
        switch (path) {
            case "/ad/ad.json": return new MockResponse().setBody(adBody);
            case "/ad/x.gif": return new MockResponse().addHeader("Set-Cookie", COOKIE);
            case "/ad/pv.gif": return new MockResponse();
            case "/ad/boot.png": return new MockResponse().setBody(new Buffer().write(image));
            default: return new MockResponse().setResponseCode(404);
        }
    }

    /** The requests whose path and query start with the given text. */
    public RecordedRequest[] requested(String start) {
        // Unlike dispatch, this matches on the full path with its query, so
        // requested("/ad/pv.gif?e=show") counts only view pings.
        return requests.stream().filter(r -> r.getPath().startsWith(start)).toArray(RecordedRequest[]::new);
    }

    /** Runs the main looper until the condition holds (Volley and the downloads answer there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after at most 750 rounds of 20 ms, about 15 seconds; the sleep lets background
        // threads progress, and idle then runs whatever they posted to the main thread.
        for (int i = 0; i < 750 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more here, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(condition.call());
    }
}
