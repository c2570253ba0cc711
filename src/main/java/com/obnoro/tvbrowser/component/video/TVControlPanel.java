/*
 * Runs the playback overlay that shows a play button, an elapsed/total time label, a seek bar with
 * primary and buffer progress, and a title. Its child views are found in onFinishInflate, which
 * must run before any setter. show makes the panel visible, brings the play button and progress up
 * to date, and posts message 0 at once and message 1 after 10000 ms to a ControlHandler. hide
 * cancels only message 0. Position, buffer and duration values that arrive while the panel is
 * hidden are stored and drawn on the next show.
 */
package com.obnoro.tvbrowser.component.video;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.core.util.time.TimeFormatter;
import com.obnoro.tveducation.R;

public class TVControlPanel extends RelativeLayout implements ControlPanel {
    /**
     * Controls whether progress and play-button changes are drawn right away.
     */
    boolean shown = false;
    /**
     * show removes any pending message 1 before posting a new one, so calling show repeatedly
     * restarts the 10-second delay.
     */
    private Handler uiHandler = new ControlHandler(this);
    private boolean playButtonVisible = false;
    private int duration = 0;
    private int currentPosition = 0;
    private int bufferPosition = 0;
    private View playButton = null;
    private TextView durationText = null;
    private SeekBar progressBar = null;
    /**
     * Package-visible; this class only looks it up and never writes to it.
     */
    TextView timeText = null;
    private TextView titleText = null;

    /**
     * Constructor called by XMLInflater.
     *
     * @param context   application's context
     * @param attachSet attributes from XML
     */
    public TVControlPanel(Context context, AttributeSet attachSet) {
        this(context, attachSet, -1);
    }

    /**
     * @param context   :the application's context
     * @param attachSet :the attribute set
     * @param defStyle  :the default style
     */
    public TVControlPanel(Context context, AttributeSet attachSet, int defStyle) {
        super(context, attachSet, defStyle);
    }

    private void setViewVisible(View view, boolean visible) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        view.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private void updateProgress() {
        if (!shown) {
            return;
        }
        // Clamps to the range from 0 to duration and writes the result back. For example, with
        // duration 100 a position of 130 becomes 100, and -5 becomes 0. bufferPosition is not
        // clamped.
        currentPosition = currentPosition < 0 ? 0 : currentPosition > duration ? duration : currentPosition;
        String currentText = TimeFormatter.format(currentPosition, "%d:%02d:%02d");
        // The label reads "current/total", with both values formatted using the same three-field
        // pattern.
        durationText.setText(currentText + "/" + TimeFormatter.format(duration, "%d:%02d:%02d"));

        // setMax comes first so the new progress is not clamped against an older, smaller maximum.
        progressBar.setMax(duration);
        progressBar.setProgress(currentPosition);
        progressBar.setSecondaryProgress(bufferPosition);
    }

    @Override
    public void show() {
        uiHandler.removeMessages(1);

        shown = true;
        setVisibility(View.VISIBLE);

        // Applies the play-button visibility remembered while the panel was hidden.
        setViewVisible(playButton, playButtonVisible);
        updateProgress();

        uiHandler.sendEmptyMessage(0);
        uiHandler.sendEmptyMessageDelayed(1, 10000);
    }

    @Override
    public void setPlayButtonVisible(boolean visible) {
        // Remembered even while hidden, then applied by show.
        playButtonVisible = visible;
        if (shown) {
            setViewVisible(playButton, visible);
        }
    }

    @Override
    public void reset() {
        shown = false;
        playButtonVisible = false;
        duration = 0;
        currentPosition = 0;
        bufferPosition = 0;
    }

    @Override
    public boolean hasDuration() {
        return duration > 0;
    }

    /**
     * Removes only message 0, so a pending message 1 still arrives later.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);

        uiHandler.removeMessages(0);

        shown = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        playButton = findViewById(R.id.btn_play);
        durationText = (TextView) findViewById(R.id.txt_duration);
        progressBar = (SeekBar) findViewById(R.id.skb_progress);
        timeText = (TextView) findViewById(R.id.txt_time);
        titleText = (TextView) findViewById(R.id.txt_title);
    }

    @Override
    public void setBufferPosition(int position) {
        // Each setter stores its value and then redraws, but updateProgress returns early while
        // the panel is hidden.
        bufferPosition = position;
        updateProgress();
    }

    @Override
    public void setCurrentPosition(int position) {
        currentPosition = position;
        updateProgress();
    }

    @Override
    public void setDuration(int total) {
        duration = total;
        updateProgress();
    }

    @Override
    public void setTitle(String titleStr) {
        // Set directly, whether or not the panel is shown.
        titleText.setText(titleStr);
    }
}
