/*
 * Base page fragment. After its view is created it passes its arguments to loadFromBundle when
 * they carry the family data key, then posts a focus request to the view that getDefaultFocusView
 * returns. showMenu builds the subclass's menu lazily on first use and keeps it until
 * onDestroyView dismisses and drops it.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obnoro.tvbrowser.menu.OptionsMenu;

/**
 * Base of the app's pages.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Built on the first showMenu, then kept for the life of the view.
     */
    private OptionsMenu menu;

    public abstract String getPageName();

    /**
     * The page's menu, shown on the MENU key; none by default.
     */
    protected OptionsMenu createMenu(Activity activity) {
        return null;
    }

    /**
     * The view that takes focus when the page shows; none by default.
     */
    protected View getDefaultFocusView() {
        return null;
    }

    /**
     * True when the page's own views take the keys before the activity handles them.
     */
    public boolean interceptsKeys() {
        return false;
    }

    /**
     * Shows the data handed to the page under "extra_family_fragment_data".
     */
    public void loadFromBundle(Bundle bundle) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without that key, loadFromBundle is not called even when other arguments exist.
        if (arguments != null && arguments.containsKey("extra_family_fragment_data")) {
            loadFromBundle(arguments);
        }
        final View focusView = getDefaultFocusView();
        if (focusView != null) {
            // Posted, so that it runs once the page's view is in the window.
            view.post(new Runnable() {
                @Override
                public void run() {
                    focusView.requestFocus();
                }
            });
        }
    }

    public void showMenu() {
        // When createMenu returns null, every showMenu call tries again.
        if (menu == null) {
            menu = createMenu(getActivity());
        }
        if (menu != null) {
            menu.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a shown menu from outliving its page's views; the next showMenu
        // builds a new one.
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
    }
}
