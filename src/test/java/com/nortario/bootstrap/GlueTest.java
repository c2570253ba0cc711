/*
 * Checks Glue's init argument rules and the life of the network receiver that init registers. init
 * answers -1 without an application or with an unknown custom entry, fails on an empty key, and
 * registers nothing in any of these cases; a successful init registers exactly one
 * NetworkChangeReceiver, and shutdown removes it. Glue is a singleton, so each step here runs on
 * the state left by the one before.
 */
package com.nortario.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GlueTest {

  @Test
  public void initRegistersReceiverThatReaccessesFromSecondBroadcastUntilShutdown() {
    Application app = RuntimeEnvironment.getApplication();
    Glue glue = Glue.getInstance();
    glue.setApplication(null);
    // Without an application, init refuses before it looks at any other argument.
    assertEquals(-1, glue.init("key", null));

    glue.setApplication(app);
    Map<String, Object> custom = new HashMap<>();
    custom.put("other", new HashMap<String, Object>());
    assertEquals(-1, glue.init("key", custom));
    // An empty key fails with some nonzero code; only the fact that it is not 0 is relied on.
    assertNotEquals(0, glue.init("", null));
    assertEquals(0, receivers());

    assertEquals(0, glue.init("key", null));
    assertEquals(1, receivers());
    // The first broadcast after registration logs no reaccess, and every later one logs exactly
    // one: 0, then 1, then 1.
    assertEquals(0, broadcast());
    assertEquals(1, broadcast());
    assertEquals(1, broadcast());

    glue.shutdown();
    assertEquals(0, receivers());
  }

  private static long receivers() {
    ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
    // Only receivers of this type are counted, so other receivers registered by the app do not
    // change the result.
    return shadow.getRegisteredReceivers().stream()
        .filter(w -> w.broadcastReceiver instanceof NetworkChangeReceiver).count();
  }

  /** Sends one connectivity broadcast; answers how many reaccess logs it caused. */
  private static long broadcast() {
    // Clearing the log first makes the count cover this one broadcast only.
    ShadowLog.clear();
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // The broadcast reaches the receiver only when the main looper runs.
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowLog.getLogsForTag("nortario").stream()
        .filter(l -> l.msg.equals("network changed, need reaccess")).count();
  }
}
