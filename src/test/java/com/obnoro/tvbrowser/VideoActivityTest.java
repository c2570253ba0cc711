/*
 * Drives VideoActivity under Robolectric with a shadow media player that reports a 100 s clip, and
 * checks the start position, the title and time text, seeking, pausing, the size menu and the ways
 * the player closes. Every test goes through start, which creates the activity and replaces the
 * PlaybackReporter listener so that each reported code is first recorded in codes and then
 * forwarded to the activity's own PlaybackEventListener. It then fires the fake surface callbacks
 * so the player can prepare. press dispatches keys and then sleeps past the 250 ms seek gate, so
 * every press in a sequence counts.
 */
package com.obnoro.tvbrowser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.core.data.prefs.PreferenceStore;
import com.obnoro.tvbrowser.playback.PlaybackListener;
import com.obnoro.tvbrowser.playback.PlaybackReporter;
import com.obnoro.tveducation.R;
import com.quamerio.lib.android.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoActivityTest {
    /**
     * The media info is always registered for this URL, even when start is given another url; the
     * empty-url test passes "" and expects code 3 and a finishing activity.
     */
    private static final String URL = "http://127.0.0.1:8000/video/cartoon.mp4";
    /**
     * Codes reported through PlaybackReporter, in order; JUnit creates a new test instance per
     * method, so each test starts with an empty list.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Kept so a test can drive later lifecycle steps (pause, stop, restart) on the same activity.
     */
    private ActivityController<VideoActivity> controller;

    /**
     * Starts the player as a device does: the activity with its extras, then its surface. Reports
     * are recorded and still handed to the player's own listener.
     */
    private VideoActivity start(String url, int startPosition) {
        // MediaInfo(duration, preparationDelay): 100000 ms with no delay, which is the 0:01:40
        // shown as the total in the time text.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(100000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("extra_url", url).putExtra("extra_title", "Cartoon")
                .putExtra("extra_start_position", startPosition);
        // Only create runs before the listener is swapped, so codes reported from start onward are
        // recorded, while anything reported during create would not reach codes.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).create();
        VideoActivity activity = controller.get();
        // Forwarding keeps the activity's reactions to a code (such as finishing on 3 or 5) while
        // the test still sees it.
        PlaybackListener own = new PlaybackEventListener(activity);
        PlaybackReporter.getInstance().setListener((code, position) -> {
            codes.add(code);
            own.onPlaybackEvent(code, position);
        });
        controller.start().resume().visible();
        // The SurfaceView is the first child of frameView; Robolectric never creates a real
        // surface, so surfaceCreated is called by hand on every registered holder callback.
        SurfaceView surface = (SurfaceView) activity.frameView.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Runs the posted work, such as preparation and the seek to the start position, before any
        // assertion.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * A key press; a seek step counts only 250 ms after the last one, on the wall clock.
     */
    private static void press(VideoActivity activity, int keyCode, boolean up) throws InterruptedException {
        // With up false only ACTION_DOWN is sent; the seek test shows that a down only moves the
        // displayed time, and the player seeks on the up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        if (up) activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(getMainLooper()).idle();
        // 260 ms is just over the 250 ms gap, so the next press is not ignored as too soon.
        Thread.sleep(260);
    }

    private static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsFromStartPositionWithTitleAndDuration() {
        VideoActivity activity = start(URL, 30000);
        assertTrue(activity.mediaPlayer.isPlaying());
        // 30000 ms from the extra, compared in whole seconds.
        assertEquals(30, activity.mediaPlayer.getCurrentPosition() / 1000);
        assertEquals("Cartoon", text(activity, R.id.txt_title));
        // Current/total as H:MM:SS: 30 s of a 100 s clip.
        assertEquals("0:00:30/0:01:40", text(activity, R.id.txt_duration));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void rightStepsSeekOnKeyUpClampedToDuration() throws InterruptedException {
        VideoActivity activity = start(URL, 10000);
        MediaPlayer player = activity.mediaPlayer;
        // A down without an up adds one 30 s step to the shown time (10 + 30 = 40), but the player
        // stays at 10 s.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, false);
        assertEquals(10, player.getCurrentPosition() / 1000);
        assertEquals("0:00:40/0:01:40", text(activity, R.id.txt_duration));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, true);
        // The second down adds another step (40 + 30 = 70) and its up seeks there.
        assertEquals(70, player.getCurrentPosition() / 1000);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, false);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, true);
        // Two more steps would be 70 + 30 + 30 = 130 s, clamped to the 100000 ms duration.
        assertEquals(100000, player.getCurrentPosition());
    }

    @Test
    public void centrePausesAndResumes() throws InterruptedException {
        VideoActivity activity = start(URL, 0);
        View play = activity.findViewById(R.id.btn_play);
        // DPAD_CENTER toggles playback; the play button is VISIBLE while paused and INVISIBLE
        // while playing.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER, true);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER, true);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(View.INVISIBLE, play.getVisibility());
    }

    @Test
    public void menuSizeChoiceStoresModeAndResizesSurface() throws InterruptedException {
        VideoActivity activity = start(URL, 0);
        ShadowMediaPlayer shadow = shadowOf(activity.mediaPlayer);
        // The shadow player reports no video size by default, so a 1280 x 720 source is set for
        // the ratio mode to work on.
        ReflectionHelpers.setField(shadow, "videoWidth", 1280);
        ReflectionHelpers.setField(shadow, "videoHeight", 720);
        press(activity, KeyEvent.KEYCODE_MENU, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_size_ratio).performClick();
        // The ratio choice is stored as 1 under key_video_size_type in the settings store.
        assertEquals(1, PreferenceStore.getInstance().getInt("settings", "key_video_size_type", 0));
        ViewGroup.LayoutParams params = activity.frameView.getChildAt(0).getLayoutParams();
        int width = activity.frameView.getWidth();
        assertEquals(width, params.width);
        // The surface fills the frame's width and keeps 16:9 with integer division, e.g. a 960 px
        // frame gives 960 * 720 / 1280 = 540.
        assertEquals(width * 720 / 1280, params.height);
        // Picking a size also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyUrlReportsCode3AndCloses() {
        VideoActivity activity = start("", 0);
        // The first code recorded is 3 for an empty url.
        assertEquals(3, (int) codes.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithin5sReportsCode5AndCloses() throws InterruptedException {
        VideoActivity activity = start(URL, 0);
        press(activity, KeyEvent.KEYCODE_BACK, true);
        // The first back only shows a toast and leaves the activity open.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK, true);
        // The second back within the window reports exactly one code, 5, before finishing.
        assertEquals(List.of(5), codes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithReplayPendingRewinds() throws InterruptedException {
        VideoActivity activity = start(URL, 90000);
        // Starting at 90 s of 100 s, 11 s of idling runs past the end of the clip, which sets
        // replayRequested.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(activity.replayRequested);
        press(activity, KeyEvent.KEYCODE_BACK, true);
        // With a replay pending, back rewinds to 0 and shows no exit toast instead of starting the
        // exit sequence.
        assertEquals(0, activity.mediaPlayer.getCurrentPosition());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void comingBackFromHomePlaysAgainAndBackStillWorks() throws InterruptedException {
        VideoActivity activity = start(URL, 90000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(activity.replayRequested);
        // Leaving through home: pause and stop, then the restart path back to resumed.
        controller.pause().stop();
        controller.restart().start().resume();
        shadowOf(getMainLooper()).idle();
        // Playback resumes on return, and back is treated as a first exit press again: the toast
        // shows and no code is reported.
        assertTrue(activity.mediaPlayer.isPlaying());
        press(activity, KeyEvent.KEYCODE_BACK, true);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());
    }
}
