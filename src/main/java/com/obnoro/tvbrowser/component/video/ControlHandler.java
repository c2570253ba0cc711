/*
 * Drives the control panel's clock and auto-hide on the main thread. Message 0 writes the time and
 * reschedules itself every second for as long as panel.shown stays true; message 1 hides the
 * panel.
 */
package com.obnoro.tvbrowser.component.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message 0 shows the time of day in timeText and repeats every second while the panel is shown;
 * message 1 hides the panel.
 */
class ControlHandler extends Handler {
    private final TVControlPanel panel;

    ControlHandler(TVControlPanel panel) {
        // Bound to the main looper, so its handlers may touch the panel's views.
        super(Looper.getMainLooper());
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The tick loop ends here; something must send 0 again to restart it.
            if (!panel.shown) return;
            panel.timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            // Clearing pending ticks first keeps repeated sends from running parallel clocks.
            removeMessages(0);
            sendEmptyMessageDelayed(0, 1000);
        } else if (msg.what == 1) {
            panel.hide();
        }
    }
}
