package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tveducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller.get();
    }

    static BaseFragment shownPage(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return (BaseFragment) fragment;
    }

    @Test
    public void startsOnSplashThenShowsTheNamedPage() {
        MainActivity activity = start(new Intent().putExtra("extra_fragment_name", "WEB").putExtra("extra_url", "http://127.0.0.1:1/x.html"));
        assertEquals("WEB", shownPage(activity).getPageName());
        assertTrue(BrowserApplication.getContext() instanceof BrowserApplication || BrowserApplication.getContext() != null);
    }
}
