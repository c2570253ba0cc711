/*
 * Inflates a PagerStrip, adds three tabs, and checks that each tab is tagged with its index, that
 * focus drives selection, the bold typeface and the change listener, and that D-pad presses past
 * either end are consumed while the others are passed on.
 */
package com.obnoro.tvbrowser.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnoro.tveducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerStripTest {

    @Test
    public void tabsAreTaggedSelectedReportedAndHeldAtTheEnds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Inflated from its layout so that layout_tab_container exists inside it.
        PagerStrip strip = (PagerStrip) LayoutInflater.from(activity).inflate(R.layout.layout_pager_strip, null);
        activity.setContentView(strip);
        for (String name : new String[]{"A", "B", "C"}) {
            strip.addTab(name);
        }
        // Runs anything addTab posted before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = strip.findViewById(R.id.layout_tab_container);
        assertEquals(3, container.getChildCount());
        for (int i = 0; i < 3; i++) {
            // The tag is the boxed index, equal to the tab's position in the container.
            assertEquals(i, container.getChildAt(i).getTag());
        }
        TextView a = (TextView) container.getChildAt(0);
        TextView b = (TextView) container.getChildAt(1);
        TextView c = (TextView) container.getChildAt(2);

        List<Integer> reported = new ArrayList<>();
        // Set after the tabs are added and before any focus moves, so only focus changes are
        // recorded.
        strip.setOnStripChangeListener(reported::add);
        assertTrue(b.requestFocus());
        assertTrue(b.isSelected());
        // The focused tab is selected and bold; the strip reports focus within it.
        assertSame(Typeface.DEFAULT_BOLD, b.getTypeface());
        assertTrue(strip.hasFocus());

        assertTrue(c.requestFocus());
        assertTrue(c.isSelected());
        assertFalse(b.isSelected());
        assertSame(Typeface.DEFAULT, b.getTypeface());
        // Each focus change reports the new index once.
        assertEquals(Arrays.asList(1, 2), reported);

        // Right on the last tab and left on the first are held; left elsewhere goes on.
        assertTrue(strip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        // false: left from the last tab is not consumed, so normal focus search may handle it;
        // dispatching to the strip directly leaves focus on C.
        assertFalse(strip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(a.requestFocus());
        assertTrue(strip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertFalse(strip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        // Only the move to A was reported; the held and passed-on presses add nothing.
        assertEquals(Arrays.asList(1, 2, 0), reported);
    }
}
