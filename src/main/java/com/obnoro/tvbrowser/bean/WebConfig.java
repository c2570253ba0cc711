/*
 * Holds a web configuration: a hash, a return code, two integer display settings, a user-agent
 * string and a list of per-site WebConfigItem entries, each with plain accessors.
 */
package com.obnoro.tvbrowser.bean;

import java.util.List;

public class WebConfig {

    private String hash;
    private int ret_code;
    private int showActionBar;
    private int showWebViewTitle;
    private List<WebConfigItem> sites;
    private String ua;

    public String getHash() {
        return this.hash;
    }

    /**
     * getRetCode/setRetCode and getRet_code/setRet_code read and write the same ret_code field, so
     * a value set through either pair is seen by both.
     */
    public int getRetCode() {
        return ret_code;
    }

    public int getRet_code() {
        return this.ret_code;
    }

    public int getShowActionBar() {
        return this.showActionBar;
    }

    public int getShowWebViewTitle() {
        return this.showWebViewTitle;
    }

    public List<WebConfigItem> getSites() {
        return this.sites;
    }

    public String getUa() {
        return this.ua;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setRetCode(int code) {
        ret_code = code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public void setShowActionBar(int showActionBar) {
        this.showActionBar = showActionBar;
    }

    public void setShowWebViewTitle(int showWebViewTitle) {
        this.showWebViewTitle = showWebViewTitle;
    }

    public void setSites(List<WebConfigItem> sites) {
        this.sites = sites;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
