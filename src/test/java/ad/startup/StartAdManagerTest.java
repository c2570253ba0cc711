/*
 * Drives the splash-ad SDK end to end against AdTestServer. The first createStartAd finds nothing
 * stored, so it requests ad.json and downloads boot.png; the test then checks the saved boot
 * record and that the material file is found through it, and finally shows that changing the
 * record hides the file. Building AdTestServer first is required, because it resets the SDK
 * singletons and points the app at the server.
 */
package ad.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import ad.AdTestServer;
import ad.data.impl.AdDbManagerImpl;
import app.result.DownloadItem;
import app.splash.AdListener;

@RunWith(RobolectricTestRunner.class)
public class StartAdManagerTest {

    @Test
    public void storedBootAdSavesItsRecordsAndFindsItsMaterialThroughThem() throws Exception {
        AdTestServer ads = new AdTestServer();
        final Context context = RuntimeEnvironment.getApplication();
        final StartAdManager sdk = StartAdManager.getInstance();
        sdk.setConfig("app", "key", "hid", context);
        AdListener listener = new AdListener() {
            public void onAdSkip() { }
            public void onAdTimeUp() { }
            public void onAdError() { }
        };
        // Nothing stored yet: no view, but the ad is requested and its material downloaded.
        assertNull(sdk.createStartAd("boot", "splash", listener, "I", null, true));
        // waitFor keeps running the main looper, where the network responses and download
        // callbacks are delivered, until a file is found.
        AdTestServer.waitFor(() -> sdk.getStartAdFiles(context) != null);

        List<DownloadItem> records = AdDbManagerImpl.getInstance(context).getBootAds();
        assertEquals(1, records.size());
        DownloadItem record = records.get(0);
        // The record's url points back at the test server, because adBody was built from
        // server.url.
        assertEquals(ads.server.url("/ad/boot.png").toString(), record.getUrl());
        assertEquals("boot.png", record.getFileName());
        assertEquals("I", record.getMd5());
        assertEquals("p1", record.getPid());
        assertEquals("boot", record.getLocation());
        // The file is named by the image's real digest taken from "adMd5", not by the record's md5
        // "I".
        assertTrue(sdk.getStartAdFiles(context)[0].endsWith("/ad_download/huan_ad/ad_image/" + ads.imageMd5 + ".png"));
        // resetSdk sets appStartAdEnabled to false, so the ad's priority 3 is ignored and the
        // default of 5 stays in place.
        assertEquals(5, sdk.getAppStartTime()); // the priority is only taken in app-start mode

        // The material is found through the record's type: a video record finds none.
        record.setMd5("V");
        // Clearing and then saving replaces the only stored record with the changed copy.
        AdDbManagerImpl.getInstance(context).clearBootAds();
        AdDbManagerImpl.getInstance(context).saveBootAds(Collections.singletonList(record));
        assertNull(sdk.getStartAdFiles(context));
        // Shutting the server down frees its port and stops its threads.
        ads.server.shutdown();
    }
}
