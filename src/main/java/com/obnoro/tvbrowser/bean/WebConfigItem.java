/*
 * Holds one site's settings, a domain, a script string and a mouse setting, along with named
 * values for that setting and a default domain name.
 */
package com.obnoro.tvbrowser.bean;

public class WebConfigItem {
    public static final int SERVER_MOUSE_SWITCH_OFF = 2;
    public static final int SERVER_MOUSE_SWITCH_ON = 1;
    public static final int SERVER_MOUSE_SWITCH_UNKNOW = 0;
    public static final String DEFAULT_DOMAIN = "default";

    private String domain;
    private String js;
    private int mouse;

    public String getDomain() {
        return this.domain;
    }

    public String getJS() {
        return this.js;
    }

    public int getMouse() {
        return this.mouse;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setJS(String js) {
        this.js = js;
    }

    /**
     * Stores any int, unchecked against the SERVER_MOUSE_SWITCH constants.
     */
    public void setMouse(int mouse) {
        this.mouse = mouse;
    }
}
