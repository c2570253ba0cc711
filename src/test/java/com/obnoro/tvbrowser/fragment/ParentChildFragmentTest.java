/*
 * Opens MainActivity on its PARENTCHILD page on a 1920 x 1080 screen and checks the shipped grid's
 * layout, D-pad scrolling with its 1.32 step, the scene-name check and a tab passed in through the
 * launching intent. start sets the activity field that the helpers read; press sends full key
 * presses, lets a smooth scroll finish and draws a frame, so scrollX and scrollY read settled
 * offsets. The static ScreenUtil.scale is reset before each test because it would otherwise keep
 * an earlier test's screen.
 */
package com.obnoro.tvbrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.action.ActionItem;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.fragment.navigator.view.GridItemView;
import com.obnoro.tvbrowser.fragment.navigator.view.TabGridView;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.obnoro.tveducation.R;
import com.quamerio.lib.android.util.DisplayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A 1920 x 1080 screen: the page's scroll views are 1811 px wide (left padding 109) and show
 * 1049 px of height (top padding 31); child.json's cells are 400 x 300 with 30 px gaps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class ParentChildFragmentTest {
    private MainActivity activity;

    @Before
    public void scaleForThisScreen() {
        // ScreenUtil.scale is fixed at its first use, which may be under another test's screen.
        ScreenUtil.scale = DisplayUtils.getScreenSize().x / 1920f;
    }

    private TabGridView start(Intent intent) {
        // setup runs the activity to resumed; the 4 s of idling lets delayed page work finish
        // before the grid is read.
        activity = Robolectric.buildActivity(MainActivity.class, intent.putExtra("extra_fragment_name", "PARENTCHILD")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return (TabGridView) ((ViewGroup) activity.findViewById(R.id.parentchild_container)).getChildAt(0);
    }

    /** Presses a key, then lets a smooth scroll finish and draws a frame (which applies it). */
    private void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            // One second of looper time is enough for a smooth scroll to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private String focused() {
        // Fails with a ClassCastException if focus is on anything but a grid cell.
        return ((GridItemView) activity.getWindow().getDecorView().findFocus()).getGridItem().getTitle();
    }

    private int scrollX() {
        return activity.findViewById(R.id.parentchild_container).getScrollX();
    }

    private int scrollY() {
        return activity.findViewById(R.id.scroll_view).getScrollY();
    }

    @Test
    public void showsShippedChildJsonWithFocusOnFirstItem() {
        TabGridView grid = start(new Intent());
        assertEquals("PARENTCHILD", ((BaseFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getPageName());
        assertEquals(29, grid.getChildCount());
        assertEquals("Nursery Rhymes", focused());
        assertTrue(grid.getChildAt(0).isFocused());
        // Row 1, column 1 sits one cell and gap in; the last row's first item spans two columns.
        View cell = grid.getChildAt(7);
        // One 400 px cell plus a 30 px gap in each direction: 430 across, 330 down.
        assertEquals(430, cell.getLeft());
        assertEquals(330, cell.getTop());
        // Two columns and the gap between them: 2 * 400 + 30 = 830.
        assertEquals(830, grid.getChildAt(24).getWidth());
        // Six columns: 6 * 400 + 5 * 30 = 2550.
        assertEquals(2550, grid.getWidth());
    }

    @Test
    public void dpadScrollsByTheHiddenPartTimes132AndSnapsBackAtTheStart() {
        start(new Intent());
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 3);
        assertEquals("Colours", focused());
        // Column 3 ends at 3 * 430 + 400 = 1690, within the 1811 px view, so nothing scrolls.
        assertEquals(0, scrollX());
        // Column 4 shows 91 of 400 px: ceil(309 * 1.32) = 408.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        assertEquals("Shapes", focused());
        assertEquals(408, scrollX());
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        assertEquals("Animals", focused());
        // 2550 - 1811 = 739, the furthest the container can scroll, so the step is capped.
        assertEquals(739, scrollX());
        // Column 1 shows 91 px again, so left scrolls back 408; column 0 snaps to the start.
        press(KeyEvent.KEYCODE_DPAD_LEFT, 4);
        assertEquals("Bedtime Stories", focused());
        // 739 - 408 = 331.
        assertEquals(331, scrollX());
        press(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        assertEquals("Nursery Rhymes", focused());
        assertEquals(0, scrollX());

        // Row 3 shows 59 of 300 px: ceil(241 * 1.32) = 319; row 4 goes to the end (571).
        press(KeyEvent.KEYCODE_DPAD_DOWN, 3);
        assertEquals("Family Crafts", focused());
        assertEquals(319, scrollY());
        press(KeyEvent.KEYCODE_DPAD_DOWN, 2);
        assertEquals("Weather", focused());
        // Five rows give 5 * 300 + 4 * 30 = 1620 px, and 1620 - 1049 = 571, the furthest scroll.
        assertEquals(571, scrollY());
        press(KeyEvent.KEYCODE_DPAD_UP, 3);
        assertEquals("Alphabet", focused());
        // 571 - 319 = 252.
        assertEquals(252, scrollY());
        press(KeyEvent.KEYCODE_DPAD_UP, 1);
        assertEquals("Nursery Rhymes", focused());
        assertEquals(0, scrollY());
    }

    @Test
    public void rejectsContentsWhoseFirstSceneIsNotChild() {
        MainContents contents = new MainContents();
        Tab tab = new Tab();
        contents.setTabList(Collections.singletonList(tab));
        // Null, empty, a different word and a different case are all invalid: only the exact first
        // scene name "child" is accepted.
        for (String scene : new String[]{null, "", "kid", "Child"}) {
            tab.setSceneName(scene);
            assertTrue(scene, ParentChildFragment.isInvalidMainContents(contents));
        }
        tab.setSceneName("child");
        assertFalse(ParentChildFragment.isInvalidMainContents(contents));
    }

    @Test
    public void showsTabHandedInBundleAndSwallowsLeftRightWhenItFits() {
        Tab tab = new Tab();
        tab.setSceneName("child");
        // Two columns of 400 make 830 px, well within 1811, so left and right have nothing to
        // scroll.
        tab.setColumnCount(2);
        tab.setRowCount(1);
        ArrayList<GridItem> items = new ArrayList<>();
        items.add(new GridItem(0, 1, 0, 1, "", "Handed A", "", ""));
        items.add(new GridItem(1, 1, 0, 1, "", "Handed B", "", ""));
        items.get(0).setActionItem(ActionItem.create(ActionItem.ActionType.OPEN_WEB, "http://127.0.0.1:1/a.html"));
        tab.setItemList(items);
        // The Tab comes in a launching intent, which is parcelled on its way.
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("extra_family_fragment_data", tab).writeToParcel(parcel, 0);
        // Rewinds the parcel so the intent is read back from its start.
        parcel.setDataPosition(0);
        // The tab is read from a recreated intent, so this also checks that a Tab survives
        // parcelling.
        TabGridView grid = start(Intent.CREATOR.createFromParcel(parcel));
        assertEquals(2, grid.getChildCount());
        assertEquals("Handed A", focused());
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        // Right is swallowed: focus stays on the first item.
        assertEquals("Handed A", focused());
        // Its action opens the web page.
        press(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        BaseFragment page = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("WEB", page.getPageName());
        // The item's action opens the WEB page with its URL as extra_url.
        assertEquals("http://127.0.0.1:1/a.html", page.getArguments().getString("extra_url"));
    }
}
