/*
 * Consumes both the down and the up of back and dismisses only on the up, so neither half reaches
 * the activity; every other key returns false and continues.
 */
package com.obnoro.tvbrowser;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener of the player's menu dialog: back closes the dialog and goes no further.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {

    BackKeyListener(VideoActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) dialog.dismiss();
        return true;
    }
}
