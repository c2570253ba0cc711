/*
 * Wraps the SDK's splash ad view for the app. start asks StartAdManager for a view built from the
 * stored ad files, adds it full size to the container and maps the SDK's skip, time-up and error
 * callbacks onto the app's AdListener. The ended flag makes sure that listener hears only one
 * ending, and release detaches the SDK listener and removes the view.
 */
package com.obnoro.tvbrowser.ad.player;

import android.widget.FrameLayout;

import com.obnoro.tvbrowser.ad.listener.AdListener;

import ad.startup.StartAdManager;
import app.splash.SplashAdView;

/**
 * Shows the stored boot ad in the given container through the SDK's StartAdManager.
 */
public class AdPlayerView {
    private static final String PLACEMENT_ID = "boot";
    private static final String PLACEMENT_NAME = "splash";

    private final FrameLayout container;
    private AdListener adListener;
    private SplashAdView adView;
    // Failure and completion are reported once, whichever comes first.
    private boolean ended;

    public AdPlayerView(FrameLayout container) {
        this.container = container;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Puts the stored ad into the container and calls onAdStart; without stored material (or with
     * a countdown of 0) onAdFailed is called before this returns. Either way the SDK requests the
     * next ad.
     */
    public void start() {
        StartAdManager manager = StartAdManager.getInstance();
        // Skip and time-up both count as completion; only an SDK error counts as failure.
        adView = manager.createStartAd(PLACEMENT_ID, PLACEMENT_NAME, new app.splash.AdListener() {
            @Override
            public void onAdSkip() {
                end(true);
            }

            @Override
            public void onAdTimeUp() {
                end(true);
            }

            @Override
            public void onAdError() {
                end(false);
            }
        }, manager.getAdPathKey(), manager.getStartAdFiles(container.getContext()), true);
        // Nothing is added in this case, so a later release has nothing to remove.
        if (adView == null) {
            end(false);
            return;
        }
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The listener must be set before start to hear onAdStart; a listener set afterwards never
        // receives it.
        if (adListener != null) {
            adListener.onAdStart();
        }
    }

    /**
     * Takes the ad out of the container; its countdown then reports nothing more.
     */
    public void release() {
        if (adView != null) {
            adView.setAppStartADListener(null);
            container.removeView(adView);
            // Clearing the field makes a second release do nothing.
            adView = null;
        }
    }

    private void end(boolean complete) {
        // With no listener, ended is not set either, so an ending that comes before setAdListener
        // still lets one later ending through.
        if (ended || adListener == null) {
            return;
        }
        ended = true;
        if (complete) {
            adListener.onAdComplete();
        } else {
            adListener.onAdFailed();
        }
    }
}
