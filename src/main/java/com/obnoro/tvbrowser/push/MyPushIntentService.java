/*
 * Its onHandleIntent is empty, so each intent is taken on the worker thread and dropped; the
 * service stops itself once its queue is empty.
 */
package com.obnoro.tvbrowser.push;

import android.app.IntentService;
import android.content.Intent;

/**
 * Push messages' service for the browser and video flavours; the education flavour never starts
 * push.
 */
public class MyPushIntentService extends IntentService {
    public MyPushIntentService() {
        super("MyPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
