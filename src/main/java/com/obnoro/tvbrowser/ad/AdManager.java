package com.obnoro.tvbrowser.ad;

/** TEMPORARY until the boot-ad branch lands. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void preload() {
    }
}
