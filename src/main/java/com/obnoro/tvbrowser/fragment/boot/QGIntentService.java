/*
 * IntentService whose onHandleIntent does nothing, so each start only runs its worker thread,
 * which stops once the queued intents are handled.
 */
package com.obnoro.tvbrowser.fragment.boot;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started only by the browser and video flavours; the education flavour never starts it.
 */
public class QGIntentService extends IntentService {
    public QGIntentService() {
        super("QGIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
