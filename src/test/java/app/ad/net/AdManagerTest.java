/*
 * Tests two parts of the ad network layer: how AdManager keeps Set-Cookie style strings per key,
 * and that BootDownloadTask's copy overwrites a file already at its target.
 */
package app.ad.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.AdTestServer;
import app.download.BootDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void cookiesAreSplitByNameAndJoinedInTheirFixedOrder() throws Exception {
        AdTestServer.resetSdk();
        AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication(), "ua");
        // A piece that starts with a separator (", sdf") or an unknown name is dropped.
        manager.setCookies("boot", "mzid=9; e=GMTcduv=2; e=GMTcuv=3; e=GMT, sdf=4; e=GMTcf=1; e=GMTx=5; e=GMT");
        // A second call adds to the cookies stored for "boot" rather than replacing them: puv
        // joins mzid, cduv, cuv and cf, which were kept from the first call.
        manager.setCookies("boot", "puv=6; e=GMT");
        // The output order is fixed as cf, puv, cduv, cuv, mzid whatever order they arrived in,
        // and the pieces are joined with nothing between them.
        assertEquals("cf=1; e=GMTpuv=6; e=GMTcduv=2; e=GMTcuv=3; e=GMTmzid=9; e=GMT", manager.getCookies("boot"));
        // A key that never received cookies gives an empty string, not null.
        assertEquals("", manager.getCookies("other"));
    }

    @Test
    public void materialCopyReplacesAnEarlierFileAtItsTarget() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "material");
        File from = new File(dir, "boot_temp.png");
        File to = new File(dir, "boot.png");
        dir.mkdirs();
        Files.write(from.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        Files.write(to.toPath(), "earlier material".getBytes(StandardCharsets.UTF_8));
        // run is called directly on the test thread, so the copy is done before the file is read
        // back.
        new BootDownloadTask(context, new Handler(Looper.getMainLooper()), from.getPath(), to.getPath(), dir.getPath(), "p1").run();
        // The target holds only the new bytes, so the earlier, longer content was replaced
        // completely and not partly overwritten.
        assertEquals("new", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
    }
}
