package com.obnoro.tvbrowser.ad.player;

import android.widget.FrameLayout;

import com.obnoro.tvbrowser.ad.listener.AdListener;

/** TEMPORARY until the boot-ad branch lands. */
public class AdPlayerView {
    private AdListener listener;

    public AdPlayerView(FrameLayout container) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.onAdFailed();
    }

    public void release() {
    }
}
