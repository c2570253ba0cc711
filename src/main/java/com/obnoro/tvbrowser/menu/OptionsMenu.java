/*
 * Builds its dialog lazily on the first show and reuses it afterwards. show inflates the layout,
 * finds the container and calls onCreateItems, which fills the container through addItem; so
 * addItem works only from inside onCreateItems, once the container exists.
 */
package com.obnoro.tvbrowser.menu;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.tveducation.R;

/**
 * A page's menu: a row of items, each a word with its icon, shown over the page on the MENU key.
 * Subclasses add their items in onCreateItems.
 */
public abstract class OptionsMenu {
    private final Activity activity;
    /**
     * Null until the first show, and again whenever onCreateItems declines.
     */
    private Dialog dialog;
    private LinearLayout container;

    public OptionsMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds the menu's items; returns false when the menu is not to be shown.
     */
    protected abstract boolean onCreateItems(OptionsMenu menu);

    public OptionsMenu addItem(int textRes, int iconRes, View.OnClickListener listener) {
        // The item is inflated against the container for its layout params but not attached, so
        // addView below attaches it exactly once.
        TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_options_menu, container, false);
        item.setText(textRes);
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        item.setOnClickListener(listener);
        container.addView(item);
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_options_menu);
            container = (LinearLayout) dialog.findViewById(R.id.options_menu_container);
            // A dialog that onCreateItems declines is discarded, so the next show builds a fresh
            // one and asks again.
            if (!onCreateItems(this)) {
                dialog = null;
                return;
            }
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        // Focus goes to the first item so that D-pad keys move through the row at once; an empty
        // menu gets no focus.
        if (container.getChildCount() > 0) {
            container.getChildAt(0).requestFocus();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
