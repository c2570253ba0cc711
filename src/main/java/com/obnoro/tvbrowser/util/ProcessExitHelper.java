/*
 * One static call that empties Fresco's in-memory caches.
 */
package com.obnoro.tvbrowser.util;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Frees what the process holds when the application terminates.
 */
public class ProcessExitHelper {
    public static void cleanUp() {
        // Skips the call when Fresco was never initialised; disk caches are left as they are.
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
