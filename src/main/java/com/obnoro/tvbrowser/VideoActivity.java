/*
 * Plays a video URL passed in intent extras on a MediaPlayer, driven by remote-control keys.
 * onCreate builds the player, finds the loading view, frame view and control panel, and registers
 * with PlaybackReporter. onResume rebuilds the player if onStop released it, then passes the
 * current intent to handleIntent, which starts playback only when pendingPlay is set.
 * startPlayback resets a started player and prepares the new source asynchronously, leaving the
 * outcome to the listener objects created here with this. Left and right key-downs build up a seek
 * offset that the matching key-up applies in one seekTo.
 */
package com.obnoro.tvbrowser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.common.lib.base.ui.ToastHelper;
import com.common.lib.base.util.Logger;
import com.obnoro.tvbrowser.component.SurfaceListener;
import com.obnoro.tvbrowser.component.VideoFrameView;
import com.obnoro.tvbrowser.component.video.ControlPanel;
import com.obnoro.tvbrowser.component.video.TVControlPanel;
import com.obnoro.tvbrowser.dialog.MenuDialog;
import com.obnoro.tvbrowser.playback.PlaybackListener;
import com.obnoro.tvbrowser.playback.PlaybackReporter;
import com.obnoro.tvbrowser.stats.Statistics;
import com.obnoro.tveducation.R;
import com.umeng.analytics.MobclickAgent;

public class VideoActivity extends Activity {

    /**
     * Attached to the menu dialog each time showMenuDialog runs.
     */
    DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    /**
     * Zero makes the first back press always older than 5000 ms, so it shows the exit tip instead
     * of reporting.
     */
    private long lastBackPressTime = 0;
    /**
     * Zero lets the first seek pass the 250 ms throttle in seekBy.
     */
    private long lastSeekTime = 0;

    /**
     * 当前播放器所处状态
     */
    boolean playerStarted = false;

    /**
     * 快进或快退的偏移量，单位毫秒
     */
    int seekOffset = 0;

    /**
     * 当前播放地址
     */
    private String url = null;

    /**
     * 销毁时是否结束进程
     */
    private boolean killProcessOnDestroy = false;

    /**
     * Checked by handleIntent: when true, a non-empty URL starts playback at once; when false,
     * handleIntent only stores the URL and start position.
     */
    boolean pendingPlay = false;

    SurfaceHolder surfaceHolder = null;
    private SurfaceListener surfaceListener = new SurfaceCallbackListener(this);
    /**
     * Read from extra_start_position, 0 when the extra is absent; an empty URL leaves the previous
     * value in place.
     */
    int startPosition = 0;

    /**
     * 是否准备重新播放
     */
    boolean replayRequested = false;

    /**
     * 切换清晰度时恢复播放的位置
     */
    int resumePosition = 0;

    private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    /**
     * MediaPlayer
     */
    MediaPlayer mediaPlayer = null;
    private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private PlaybackListener playbackListener = new PlaybackEventListener(this);

    private View loadingView = null;

    /**
     * Messages with what 0 are sent on resume and after a seek is applied, and removed while a
     * seek is being built up; onStop clears all of them.
     */
    Handler progressHandler = null;

    private MenuDialog menuDialog = null;

    VideoFrameView frameView = null;
    ControlPanel controlPanel = null;

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
    private MediaPlayer.OnInfoListener infoListener = new InfoListener(this);

    /**
     * The dialog is built once and reused; the key listener is set again on each call, and show is
     * skipped if the dialog is already on screen.
     */
    final void showMenuDialog() {
        if (menuDialog == null) menuDialog = new MenuDialog(this);
        menuDialog.setOnKeyListener(keyListener);
        if (!menuDialog.isShowing()) menuDialog.show();
    }

    /**
     * The title is set before the URL check, so the panel shows it even when no URL came. An empty
     * or missing URL is reported with code 3 and the current position (0 with no player), and
     * nothing is started.
     */
    private void handleIntent(Intent intent) {
        controlPanel.setTitle(intent.getStringExtra("extra_title"));

        url = intent.getStringExtra("extra_url");
        Logger.log("VideoPlay", "new play url: " + url);
        // 传入地址为空
        if (TextUtils.isEmpty(this.url)) {
            PlaybackReporter.getInstance().report(3, mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
        } else {
            startPosition = intent.getIntExtra("extra_start_position", 0);
            Logger.log("VideoPlay", "VideoActivity receive position: " + startPosition);
            if (pendingPlay) startPlayback();
        }
    }

    /**
     * Passes a null message, so showing or hiding the loading view also clears its tip text.
     */
    void setLoading(boolean show) {
        this.showLoading(show, null);
    }

    /**
     * Only builds up seekOffset and shows the target on the panel; onKeyUp performs the seek. Does
     * nothing unless the player is playing, and drops repeats that arrive within 250 ms of the
     * last accepted one.
     */
    private void seekBy(boolean forward, int repeatCount) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;

        long now = System.currentTimeMillis();
        if (now - lastSeekTime < 250) return;
        progressHandler.removeMessages(0);
        lastSeekTime = now;

        // Each step is 30000 ms, or 90000 ms once the key has repeated more than three times.
        // Example: at 60000 ms, two accepted right steps give seekOffset 60000, and the panel
        // shows (60000 + 60000) / 1000 = 120 seconds.
        int seek = repeatCount > 3 ? 3 * 30000 : 30000;
        seekOffset = forward ? seekOffset + seek : seekOffset - seek;
        controlPanel.setCurrentPosition((mediaPlayer.getCurrentPosition() + seekOffset) / 1000);
        Logger.log("VideoPlay", "record seek: " + seekOffset + " current position: " + mediaPlayer.getCurrentPosition() + " duration: " + mediaPlayer.getDuration());
    }

    /**
     * A null msg clears the tip text.
     */
    private void showLoading(boolean show, String msg) {
        Logger.log("VideoPlay", "show loading: " + show);
        TextView txtLoadingTip = (TextView) loadingView.findViewById(R.id.txt_loading_tip);
        txtLoadingTip.setText(msg);
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Loading is shown first and is not hidden here, even if the call fails. With no player,
     * nothing is prepared.
     */
    final void startPlayback() {
        setLoading(true);
        try {
            Logger.log("VideoPlay", "data source: " + url);
            if (mediaPlayer != null) {
                boolean isSwitchDefinition = getIntent().getBooleanExtra("extra_is_switch_definition", false);
                // The position is read before stop and reset discard the old playback. It is kept
                // only when the intent flags a definition switch; onNewIntent keeps that intent
                // current through setIntent.
                resumePosition = isSwitchDefinition ? mediaPlayer.getCurrentPosition() : 0;
                // reset returns the player to its idle state, where setDataSource is allowed
                // again; a player that was never started is not stopped first.
                if (playerStarted) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    playerStarted = false;
                }
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("VideoPlay", "start play exception: " + e.getMessage());
            PlaybackReporter.getInstance().report(4,
                    mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
        }
    }

    /**
     * Leaves the player idle, ready for the next setDataSource, and clears the panel and the saved
     * resume position.
     */
    final void stopPlayback() {
        playerStarted = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        controlPanel.reset();
        resumePosition = 0;
    }

    /**
     * Called from onCreate, and from onResume after onStop has released the previous player; every
     * listener must be registered again on each new instance.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);

        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnErrorListener(errorListener);

        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
    }

    /**
     * Shows the play button while paused and hides it while playing; does nothing without a
     * player.
     */
    final void updatePlayPauseState() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                controlPanel.setPlayButtonVisible(false);
            } else {
                controlPanel.setPlayButtonVisible(true);
            }
        }
    }

    /**
     * Resuming also sends message 0 to progressHandler; pausing sends nothing.
     */
    private void togglePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
                progressHandler.sendEmptyMessage(0);
            }
            updatePlayPauseState();
        }
    }

    /**
     * With no player the frame view gets a null size; otherwise it gets the player's current video
     * width and height.
     */
    public void setAspectMode(int mode) {
        Point point = (mediaPlayer == null) ? null : new Point(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        frameView.setVideoSize(mode, point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_video);

        initPlayer();

        loadingView = findViewById(R.id.layout_loading);
        frameView = (VideoFrameView) findViewById(R.id.frame_video);
        frameView.setOnSurfaceListener(surfaceListener);
        controlPanel = (TVControlPanel) findViewById(R.id.frame_control_panel);
        progressHandler = new ProgressHandler(this);
        PlaybackReporter.getInstance().setListener(playbackListener);
    }

    @Override
    protected void onDestroy() {
        if (killProcessOnDestroy) {
            System.runFinalization();
            System.exit(0);
        }
        super.onDestroy();
    }

    /**
     * Left, right, center and enter are always consumed, but act only after playback has started;
     * each of them also shows the control panel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (playerStarted) {
                    if (controlPanel != null) controlPanel.show();
                    seekBy(false, event.getRepeatCount());
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (playerStarted) {
                    if (controlPanel != null) controlPanel.show();
                    seekBy(true, event.getRepeatCount());
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (playerStarted) {
                    if (controlPanel != null) controlPanel.show();
                    togglePlayback();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // A seek built up by seekBy is applied once, on release, clamped to 0..duration.
                // Example: at 20000 ms with offset -30000, the target -10000 becomes 0. Without a
                // pending offset, the event falls through to super.
                if (seekOffset != 0 && mediaPlayer != null) {
                    setLoading(true);
                    int newPosition = mediaPlayer.getCurrentPosition() + seekOffset;
                    if (newPosition < 0) newPosition = 0;
                    if (newPosition > mediaPlayer.getDuration()) newPosition = mediaPlayer.getDuration();
                    mediaPlayer.seekTo(newPosition);
                    seekOffset = 0;
                    if (progressHandler != null) progressHandler.sendEmptyMessage(0);
                    return true;
                }
                break;

            // The menu opens only after playback has started; the key is consumed either way.
            case KeyEvent.KEYCODE_MENU:
                if (!playerStarted) return true;
                showMenuDialog();
                return true;

            // Every back key-up is consumed, so super never sees it. A pending replay takes
            // priority and restarts from 0. Otherwise the first press shows a tip, and a second
            // press within 5000 ms reports code 5 with the current position.
            case KeyEvent.KEYCODE_BACK:
                if (replayRequested) {
                    replayRequested = false;
                    mediaPlayer.seekTo(0);
                    return true;
                }
                if (System.currentTimeMillis() - lastBackPressTime > 5000) {
                    ToastHelper.getInstance().show(R.string.toast_exit_tip);
                    lastBackPressTime = System.currentTimeMillis();
                } else PlaybackReporter.getInstance().report(5,
                        mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Storing the new intent lets the onResume that follows read its extras through handleIntent
     * and startPlayback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("VideoPlay", "onNewIntent");
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        Logger.log("VideoPlay", "onPause");
        // Page statistics and analytics are paused before super.onPause, the reverse of onResume.
        Statistics.setPageState("video", false);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("VideoPlay", "onResume");
        Statistics.setPageState("video", true);
        MobclickAgent.onResume(this);
        // onStop released the player; coming back builds a new one for the next start.
        if (mediaPlayer == null) initPlayer();
        handleIntent(getIntent());
    }

    /**
     * Releases the player and sets it to null until onResume builds a new one. stop is only
     * called on a player that has been started; a replay pending on it is dropped with it.
     */
    @Override
    protected void onStop() {
        if (mediaPlayer != null) {
            if (playerStarted) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            playerStarted = false;
            replayRequested = false;
        }
        // Clears every queued message and callback, so none is delivered after the player has been
        // released.
        progressHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
