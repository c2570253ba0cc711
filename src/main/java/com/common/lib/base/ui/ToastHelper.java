/*
 * One shared instance holds the context that init sets. Callers check canShow first, because show
 * needs init to have run.
 */
package com.common.lib.base.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the app's short toasts through the application context once it is initialised.
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();
    private Context context;

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context rather than the given one means no activity is held
        // after it closes.
        this.context = context.getApplicationContext();
    }

    public boolean canShow() {
        return context != null;
    }

    public void show(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
