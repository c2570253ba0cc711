/*
 * Shows the player's picture-size choice as three radio buttons. onStart checks and focuses the
 * button for the stored mode, and a click turns the button's id back into its mode, passes it to
 * the activity and closes the dialog.
 */
package com.obnoro.tvbrowser.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.common.core.data.prefs.PreferenceStore;
import com.obnoro.tvbrowser.VideoActivity;
import com.obnoro.tveducation.R;

/**
 * The player's menu: the picture size (0 fill, 1 ratio, 2 original), opened on the stored choice.
 */
public class MenuDialog extends Dialog implements View.OnClickListener {
    /**
     * A button's position here is its mode number, so reordering this array changes which mode
     * each button sets.
     */
    private static final int[] SIZE_BUTTONS = {R.id.rb_size_fill, R.id.rb_size_ratio, R.id.rb_size_original};
    private final VideoActivity activity;

    public MenuDialog(VideoActivity activity) {
        super(activity);
        this.activity = activity;
        setTitle(R.string.video_size_title);
        setContentView(R.layout.dialog_menu);
        for (int id : SIZE_BUTTONS) findViewById(id).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stored value indexes SIZE_BUTTONS, so it must be 0, 1 or 2.
        int mode = PreferenceStore.getInstance().getInt("settings", "key_video_size_type", 0);
        ((RadioGroup) findViewById(R.id.rg_video_size)).check(SIZE_BUTTONS[mode]);
        findViewById(SIZE_BUTTONS[mode]).requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Tapping rb_size_ratio matches index 1, giving setAspectMode(1).
        for (int mode = 0; mode < SIZE_BUTTONS.length; mode++) {
            if (SIZE_BUTTONS[mode] == v.getId()) activity.setAspectMode(mode);
        }
        dismiss();
    }
}
