/*
 * Runs the startup splash: an ad plays in a FrameLayout while InitManager initialisation starts
 * and the start time is recorded. If the ad fails, a cached splash image or the default drawable
 * is shown instead. If it completes, its player is released and the jump is scheduled 100 ms
 * later. scheduleJump keeps the splash for at least 3000 ms after startInit, then jumpToTarget
 * pops the back stack and shows the page named in the arguments.
 */
package com.obnoro.tvbrowser.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.ad.listener.AdListener;
import com.obnoro.tvbrowser.ad.player.AdPlayerView;
import com.obnoro.tvbrowser.analytics.Analytics;
import com.obnoro.tvbrowser.util.InitManager;
import com.obnoro.tvbrowser.util.SplashManager;
import com.quamerio.lib.android.util.Logger;
import com.quamerio.lib.android.util.UiThreadUtils;

public class SplashFragment extends BaseFragment implements FragmentKeyHandler {


    private FrameLayout splashContainer;
    private AdPlayerView adController;
    /**
     * Uptime recorded in startInit; scheduleJump measures the minimum display time from it.
     */
    private long startTime;

    /**
     * Set only when the ad fails and the fallback image is used; dispatchKeyEvent returns it.
     */
    private boolean splashImageShown = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        splashContainer = new FrameLayout(getActivity());
        // The path is computed once and captured by the failure callback.
        final String imagePath = SplashManager.getInstance().getSplashImagePath(getActivity());
        SplashManager.getInstance().prepareImage(imagePath);

        adController = new AdPlayerView(splashContainer);
        adController.setAdListener(new AdListener() {
            @Override
            public void onAdStart() {

            }

            @Override
            public void onAdFailed() {
                showSplashImage(imagePath);
            }

            @Override
            public void onAdComplete() {
                // The player is released before the jump is scheduled 100 ms later on the UI
                // thread.
                adController.release();
                UiThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        scheduleJump();
                    }
                }, 100);
            }
        });
        adController.start();
        // Init starts after the ad has been started, so the 3000 ms count begins from here.
        startInit();
        return splashContainer;
    }

    private void showSplashImage(final String path) {
        // The flag is set before posting, so dispatchKeyEvent returns true from this point even
        // before the image is drawn.
        splashImageShown = true;
        UiThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // If the path passes the validity check, the drawable is loaded from the cached
                // image path; otherwise R.drawable.splash is used.
                Drawable drawable = SplashManager.getInstance().isImageValid(path) ? Drawable.createFromPath(
                        SplashManager.getInstance().getCachedImagePath())
                        : splashContainer.getResources().getDrawable(R.drawable.splash);
                splashContainer.setBackgroundDrawable(drawable);
                Analytics.logSplashShow("splash_default", null);
                scheduleJump();
            }
        });
    }


    @Override
    public boolean onKeyUp(int keyCode) {
        Logger.debug("SplashFragment", "onKeyUp: " + keyCode);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        Logger.debug("SplashFragment", "onKeyDown: " + keyCode);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Logger.debug("SplashFragment", "dispatchKeyEvent: " + keyEvent);
        // Returns false while the ad path is active and true once the fallback image path has
        // begun.
        return splashImageShown;
    }

    @Override
    public String getPageName() {
        return PageType.SPLASH.name();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("SplashFragment", "onDestroyView");
        // Leaving while the ad still plays releases its player too.
        adController.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("SplashFragment", "onDestroy");
    }

    private void startInit() {
        startTime = SystemClock.uptimeMillis();
        InitManager.INSTANCE.startInit(getActivity());
    }

    // keeps the splash on screen for at least three seconds
    private void scheduleJump() {
        // For example, 1200 ms elapsed posts jumpToTarget with a 1800 ms delay, while 3500 ms
        // jumps at once; exactly 3000 ms posts with a 0 ms delay.
        long passTime = SystemClock.uptimeMillis() - startTime;
        if (passTime > 3000) {
            jumpToTarget();
        } else {
            UiThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    jumpToTarget();
                }
            }, 3000 - passTime);
        }
    }

    private void jumpToTarget() {
        // With no arguments or an empty "extra_fragment_name", nothing happens and the splash
        // stays.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            String target = arguments.getString("extra_fragment_name");
            if (!TextUtils.isEmpty(target)) {
                final MainActivity activity = (MainActivity) getActivity();
                // The activity is null if the fragment was detached during the delay; the jump is
                // then skipped.
                if (activity == null) {
                    return;
                }
                try {
                    // The top back-stack entry is popped first; any exception is printed and the
                    // jump still goes ahead.
                    activity.getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // PageType.valueOf throws IllegalArgumentException for a name that is not a
                // PageType; the same arguments bundle is passed on to the target.
                activity.showFragment(PageType.valueOf(target), arguments);
            }
        }
    }
}
