/*
 * A CommonRespond typed to VideoInfo that keeps the Wraps passed at construction.
 */
package com.obnoro.tvbrowser.content.sohu.bean;

public class Wraps$VideoInfoWrap extends CommonRespond<VideoInfo> {

    final Wraps wraps;

    public Wraps$VideoInfoWrap(Wraps wraps) {
        super();
        this.wraps = wraps;
    }
}
