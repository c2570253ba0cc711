/*
 * AdPlayerView reports through this interface and calls at most one of onAdFailed and
 * onAdComplete.
 */
package com.obnoro.tvbrowser.ad.listener;

public interface AdListener {
    void onAdStart();

    void onAdFailed();

    void onAdComplete();
}
