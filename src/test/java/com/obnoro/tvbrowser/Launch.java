/*
 * Runs the app as a device would under Robolectric, with native graphics and a 960x540dp landscape
 * TV screen, and then reports what the screen shows. run follows a fixed order: start the chosen
 * activity, optionally start it again, optionally remove the network, replay the keys one at a
 * time, let real time pass, then report. Every step ends by running the main looper, so work the
 * app posted lands before the next step starts. front, report and the key loop all use
 * ShadowDialog's latest dialog to decide which window is in front.
 */
package com.obnoro.tvbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the app as a device would, MainActivity with the page given
 * (-Dpage=KID, -Dseconds=5, -Dstarts=1), or VideoActivity (-Dvideo=URL, -Dtitle, -Dposition), sends the keys given
 * (-Dkeys=DPAD_RIGHT,MENU,...) to the window in front, -Dnetwork=off takes the network away, prints what the
 * screen shows and saves it to target/screen.png.
 * Its name does not end in Test, so the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        // A TV has no touch screen: its windows are never in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // When -Dvideo is set it takes priority over -Dpage.
        Activity activity = System.getProperty("video") != null ? startVideo() : startMain();
        // -Dstarts=2 starts the window again, as the next start of the app: a boot ad downloaded
        // by the first start is shown by the second.
        for (int i = 1; i < Integer.getInteger("starts", 1); i++) {
            // With the default of 1 this loop never runs; for N starts it runs N-1 times, each
            // time letting three real seconds pass so that downloads finish before the window
            // closes.
            runOn(3);
            activity.finish();
            activity = startMain();
        }
        // -Dnetwork=off takes the network away as a device does: no active network, then the broadcast.
        if ("off".equals(System.getProperty("network"))) {
            Context app = RuntimeEnvironment.getApplication();
            // The active network is cleared before the broadcast, so receivers that check
            // connectivity find none.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(0);
        }
        // Without -Dkeys the split gives one empty entry, which the next line skips.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.trim().isEmpty()) continue;
            // A name without a matching key code gives KEYCODE_UNKNOWN, which is still sent.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
            // To the window in front, as a device delivers keys, so that focus moves by default too:
            // a showing dialog's, which first gets window focus as a device gives it, else the activity's.
            View front = front(activity).getDecorView();
            if (!front.hasWindowFocus()) ((ShadowViewRootImpl) Shadow.extract(front.getViewRootImpl())).callWindowFocusChanged(true);
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                // The previous event may have moved focus, so the activity's current focus is set
                // again from the view that really holds it before each down and up.
                shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
                long now = SystemClock.uptimeMillis();
                front.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, code, 0));
                idle(0);
            }
            // Each key is followed by one second of looper time, so delayed reactions to it run
            // before the next key.
            idle(1);
        }
        // The app runs on in real time, so that background work (downloads, posters) ends before the print.
        runOn(3);
        report(activity);
        // Drains and prints every activity the app asked to start, in the order it asked.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getData() + " " + started.getExtras());
        }
    }

    private static Activity startMain() {
        Intent intent = new Intent();
        if (System.getProperty("page") != null) intent.putExtra("extra_fragment_name", System.getProperty("page"));
        if (System.getProperty("url") != null) intent.putExtra("extra_url", System.getProperty("url"));
        // Giving the window focus as it shows matches a device, where the front window holds focus
        // and key events reach its focused view.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
        // Defaults to five seconds of looper time, enough to take the app past the splash.
        idle(Integer.getInteger("seconds", 5));
        return activity;
    }

    private static Activity startVideo() {
        String url = System.getProperty("video");
        // Registering media info for the URL lets the shadow media player prepare it, with a
        // duration of 600000 ms (ten minutes) by default and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(Integer.getInteger("duration", 600000), 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("extra_url", url)
                .putExtra("extra_title", System.getProperty("title", ""))
                .putExtra("extra_start_position", Integer.getInteger("position", 0));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().windowFocusChanged(true).get();
        // A device creates the surface once the window shows; Robolectric's never does.
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(com.obnoro.tveducation.R.id.frame_video)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Runs two seconds of looper time by default after the surface is created, so playback can
        // start before the keys.
        idle(Integer.getInteger("seconds", 2));
        return activity;
    }

    /** The window in front: a showing dialog's, else the activity's. */
    private static Window front(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown but has since been dismissed falls back to the activity's
        // window.
        return dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow();
    }

    /** Lets the app run on for the given seconds in real time, as a device would. */
    private static void runOn(int seconds) throws InterruptedException {
        // seconds × 10 rounds of 100 ms sleep, so runOn(3) gives 30 rounds and about three seconds
        // of real time, with the looper run after each round.
        for (int waited = 0; waited < seconds * 10; waited++) {
            Thread.sleep(100);
            idle(0);
        }
    }

    private static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs tasks that come due within that time;
        // idle then runs anything those tasks posted for now, and idle(0) runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void report(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + (activity instanceof MainActivity ? " page " + MainActivityTest.shownPage((MainActivity) activity).getPageName() : ""));
        if (activity.isFinishing()) System.out.println("finished: the window closed");
        View focus = root.findFocus();
        System.out.println("focus: " + (focus == null ? "none" : describe(focus)));
        printTexts(root);
        View front = front(activity).getDecorView();
        if (front != root) {
            focus = front.findFocus();
            System.out.println("dialog focus: " + (focus == null ? "none" : describe(focus)));
            printTexts(front);
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The picture is drawn from the activity's decor view only, so a dialog in front is
        // printed as text but does not appear in screen.png.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream fails if the target
        // directory does not exist.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file.getAbsolutePath());
    }

    private static String describe(View view) {
        // A view with an id is shown with its resource entry name, for example "TextView #title",
        // and views without an id get none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and the rest is
        // walked depth first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) System.out.println("web: " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
