/*
 * Receives DataHandler.loadAsync's result on its worker thread, or null.
 */
package com.quamerio.lib.android.data;

public interface DataCallback {
    public void onResult(DataResult result);
}
