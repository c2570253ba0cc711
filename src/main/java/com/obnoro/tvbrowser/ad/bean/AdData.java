package com.obnoro.tvbrowser.ad.bean;

/**
 * An ad shown by the app, as analytics reports it.
 */
public class AdData {
}
