/*
 * Each constant stores its fragment's fully qualified class name as a plain string. A moved or
 * renamed fragment class must be updated here by hand, since nothing checks it at compile time.
 */
package com.obnoro.tvbrowser.fragment;

/**
 * The app's pages, each with the class of its fragment; MainActivity shows them by name.
 */
public enum PageType {
    SPLASH("com.obnoro.tvbrowser.fragment.SplashFragment"),
    KID("com.obnoro.tvbrowser.fragment.kid.KidFragment"),
    PARENTCHILD("com.obnoro.tvbrowser.fragment.ParentChildFragment"),
    SEARCH("com.obnoro.tvbrowser.fragment.SearchFragment"),
    SETTING("com.obnoro.tvbrowser.fragment.SettingFragment"),
    WEB("com.obnoro.tvbrowser.fragment.WebFragment");

    private final String fragmentClass;

    PageType(String fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    /**
     * Returns the class name; the page names that getPageName reports are the constants' name()
     * values.
     */
    public String getFragmentClass() {
        return fragmentClass;
    }
}
