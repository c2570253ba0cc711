/*
 * Opens MainActivity on its SEARCH page, types a padded query and checks that both buttons open
 * the WEB page with a search URL built from the trimmed text, the video search also tagging its
 * origin. It also checks that the editor's search action hides the soft keyboard without leaving
 * the page. The expected URLs come from HistoryUrlUtil, so the test checks which builder is used
 * and the trimming, not the URL format.
 */
package com.obnoro.tvbrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;
import com.obnoro.tveducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("extra_fragment_name", "SEARCH")).setup().get();
        // Four seconds of looper time let the page's delayed start-up work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    private static BaseFragment shown(MainActivity activity) {
        // Idling commits pending fragment transactions before the current page is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Bundle search(MainActivity activity, int button) {
        ((EditText) activity.findViewById(R.id.et_search)).setText("  cats & dogs ");
        activity.findViewById(button).performClick();
        BaseFragment page = shown(activity);
        assertEquals("WEB", page.getPageName());
        return page.getArguments();
    }

    @Test
    public void buttonsOpenWebWithSearchUrlOfTrimmedInput() {
        MainActivity activity = start();
        assertEquals("SEARCH", shown(activity).getPageName());
        Bundle web = search(activity, R.id.btn_search_web);
        assertEquals(HistoryUrlUtil.getWebSearchUrl("cats & dogs"), web.getString("extra_url"));
        // Only the video search adds the extra_video_play_origin key.
        assertFalse(web.containsKey("extra_video_play_origin"));

        // Back returns to SEARCH, so the second search uses the same field and buttons.
        activity.onBackPressed();
        assertEquals("SEARCH", shown(activity).getPageName());
        Bundle video = search(activity, R.id.btn_search_video);
        assertEquals(HistoryUrlUtil.getVideoSearchUrl("cats & dogs"), video.getString("extra_url"));
        assertEquals("search", video.getString("extra_video_play_origin"));
    }

    @Test
    public void editorActionHidesKeyboard() {
        MainActivity activity = start();
        EditText input = activity.findViewById(R.id.et_search);
        // The search field already has focus when the page opens.
        assertTrue(input.hasFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action hides the keyboard that was just shown.
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // and the page stays on SEARCH instead of opening a result.
        assertEquals("SEARCH", shown(activity).getPageName());
    }
}
