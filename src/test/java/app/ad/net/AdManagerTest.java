package app.ad.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.AdTestServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void cookiesAreSplitByNameAndJoinedInTheirFixedOrder() throws Exception {
        AdTestServer.resetSdk();
        AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication(), "ua");
        // A piece that starts with a separator (", sdf") or an unknown name is dropped.
        manager.setCookies("boot", "mzid=9; e=GMTcduv=2; e=GMTcuv=3; e=GMT, sdf=4; e=GMTcf=1; e=GMTx=5; e=GMT");
        manager.setCookies("boot", "puv=6; e=GMT");
        assertEquals("cf=1; e=GMTpuv=6; e=GMTcduv=2; e=GMTcuv=3; e=GMTmzid=9; e=GMT", manager.getCookies("boot"));
        assertEquals("", manager.getCookies("other"));
    }
}
