/*
 * Connects the kid view to a KidContentLoader. loadContents pushes the loaded tabs into the view
 * and shows it, and preload runs the same load with no callback. handleKeyEvent turns D-pad and
 * back key events into navigation calls on the view.
 */
package com.obnoro.tvbrowser.fragment.kid.presenter;

import android.view.KeyEvent;

import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.fragment.kid.model.ContentLoader;
import com.obnoro.tvbrowser.fragment.kid.model.KidContentLoader;
import com.obnoro.tvbrowser.fragment.kid.model.LoadCallback;
import com.obnoro.tvbrowser.fragment.kid.view.KidView;

public class KidPresenter {

    private KidView view;
    private ContentLoader loader;

    public KidPresenter(KidView view) {
        this.view = view;
        this.loader = new KidContentLoader();
    }

    public void loadContents() {
        loader.load(new LoadCallback<MainContents>() {
            @Override
            public void onSuccess(MainContents contents) {
                view.setTabs(contents.getTabList());
                view.showContent();
            }

            // A failed load leaves the view as it was.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Runs a load without a callback; the loader accepts null and skips both notifications.
     */
    public void preload() {
        loader.load(null);
    }

    /**
     * Returns whether the event was consumed. Left or right key-down returns whatever the view's
     * move call reports, and back key-down is always consumed. Up or down key-up is forwarded to
     * onVerticalKeyUp but still returns false, because it falls into the final else.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        boolean intercepted = true;

        if (event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
            view.onVerticalKeyUp();
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // 左移
            intercepted = view.moveLeft();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // 右移
            intercepted = view.moveRight();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && "education".equals("education")) {
            view.onBack();
        } else {
            intercepted = false;
        }

        return intercepted;
    }
}
