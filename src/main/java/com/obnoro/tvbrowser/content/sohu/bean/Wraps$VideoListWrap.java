/*
 * A CommonRespond typed to VideoList that keeps the Wraps passed at construction.
 */
package com.obnoro.tvbrowser.content.sohu.bean;

public class Wraps$VideoListWrap extends CommonRespond<VideoList> {
    final Wraps wraps;

    public Wraps$VideoListWrap(Wraps wraps) {
        super();
        this.wraps = wraps;
    }
}
