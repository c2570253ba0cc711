/*
 * Exercises DataHandler's sources: an in-memory copy, a cache file in the app's files dir, a
 * bundled asset and a network URL served by a MockWebServer on loopback. The synchronous load()
 * prefers memory, then the file, then the asset, which it writes to the file; with a URL it
 * returns cached data at once and rewrites the file from the network in the background.
 * loadAsync() asks the network first and falls back to the file, memory and asset, and delivers
 * through a callback that the helper turns into a blocking wait.
 */
package com.quamerio.lib.android.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quamerio.lib.android.app.BaseApplication;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DataHandlerTest {
    // An asset every app's AssetManager holds: the platform's own. The app ships none yet.
    private static final String ASSET = "images/android-logo-mask.png";

    private MockWebServer server;
    private File cache;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        cache = new File(BaseApplication.getContext().getFilesDir(), "data.json");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadTakesMemoryThenFileThenAssetAndCachesTheAsset() throws Exception {
        DataHandler handler = new DataHandler.Builder().setMemoryCache(true)
                .setCachePath(cache.getPath()).setAssetPath(ASSET).build();
        // No file exists yet, so the asset is read and its bytes are also written to the cache
        // file.
        DataResult asset = handler.load();
        assertEquals(DataResult.Source.ASSETS, asset.getSource());
        assertTrue(asset.getData().length > 0);
        assertArrayEquals(asset.getData(), FileUtils.readFileToByteArray(cache));

        // With the memory cache on, this and later loads get the object kept in memory.
        DataResult fromFile = handler.load();
        assertArrayEquals(asset.getData(), fromFile.getData());
        FileUtils.writeStringToFile(cache, "file", "UTF-8");
        // The file changed but the result is the same object, so memory was asked before the file.
        assertSame(fromFile, handler.load());

        // A handler without a memory cache reads the file, which now holds the changed text.
        DataResult file = new DataHandler.Builder().setCachePath(cache.getPath())
                .setAssetPath(ASSET).build().load();
        assertEquals(DataResult.Source.FILE, file.getSource());
        assertEquals("file", new String(file.getData(), "UTF-8"));
    }

    @Test
    public void backgroundRefreshReplacesCacheFile() throws Exception {
        FileUtils.writeStringToFile(cache, "old", "UTF-8");
        server.enqueue(new MockResponse().setBody("new"));
        DataResult result = new DataHandler.Builder().setCachePath(cache.getPath())
                .setNetworkUrl(server.url("/data.json").toString()).build().load();
        // load() hands back the existing file contents without waiting for the network.
        assertEquals("old", new String(result.getData(), "UTF-8"));
        // Waits up to five seconds for the background request to arrive.
        assertEquals("/data.json", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Polls up to 100 times 50 ms, five seconds in all, for the background refresh to rewrite
        // the file.
        for (int i = 0; i < 100 && !"new".equals(FileUtils.readFileToString(cache, "UTF-8")); i++) {
            Thread.sleep(50);
        }
        assertEquals("new", FileUtils.readFileToString(cache, "UTF-8"));
    }

    @Test
    public void loadAsyncTriesNetworkThenFileMemoryAssetElseNull() throws Exception {
        String url = server.url("/data.json").toString();
        // Queued responses are served in order: one body, then a 404 for each later request.
        server.enqueue(new MockResponse().setBody("net"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        FileUtils.writeStringToFile(cache, "file", "UTF-8");
        DataHandler handler = new DataHandler.Builder().setCachePath(cache.getPath())
                .setAssetPath(ASSET).setNetworkUrl(url).build();
        DataResult net = loadAsync(handler);
        assertEquals(DataResult.Source.NETWORK, net.getSource());
        assertEquals("net", new String(net.getData(), "UTF-8"));
        // The network answers 404, so the file is used, and it already holds the earlier network
        // body, showing the network result was written there.
        DataResult file = loadAsync(handler);
        assertEquals(DataResult.Source.FILE, file.getSource());
        assertEquals("net", new String(file.getData(), "UTF-8"));

        handler = new DataHandler.Builder().setMemoryCache(true).setCachePath(cache.getPath())
                .setAssetPath(ASSET).build();
        DataResult memory = handler.load();
        cache.delete();
        // No network URL and no file: the copy kept in memory by load() comes back before the
        // asset.
        assertSame(memory, loadAsync(handler));

        assertEquals(DataResult.Source.ASSETS, loadAsync(new DataHandler.Builder()
                .setCachePath(cache.getPath()).setAssetPath(ASSET).build()).getSource());

        cache.delete();
        // File deleted, asset missing and a 404 from the third queued response: every source fails
        // and the callback gets null.
        assertNull(loadAsync(new DataHandler.Builder().setCachePath(cache.getPath())
                .setAssetPath("missing.json").setNetworkUrl(url).build()));
        // Only the handlers with a URL asked the server: one success and two 404s.
        assertEquals(3, server.getRequestCount());
    }

    private static DataResult loadAsync(DataHandler handler) throws InterruptedException {
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // The queue cannot hold null, so a null result goes in as a marker; a timeout also ends up
        // as null.
        handler.loadAsync(result -> results.add(result == null ? "none" : result));
        Object result = results.poll(5, TimeUnit.SECONDS);
        return result instanceof DataResult ? (DataResult) result : null;
    }
}
