/*
 * Has no setters or constructor arguments, so values can arrive only by writing the private fields
 * directly, as reflective JSON parsers do. Fields left unset stay 0 or null.
 */
package com.obnoro.tvbrowser.bean;

/**
 * The version server's answer (version.json): the newest version and where its package file is,
 * a path on the server or a full URL.
 */
public class VersionInfo {
    private int verCode;
    private String verName;
    private String url;

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getUrl() {
        return url;
    }
}
