/*
 * A CommonRespond typed to Episode that also keeps the Wraps instance given to its constructor.
 */
package com.obnoro.tvbrowser.content.sohu.bean;

import com.obnoro.tvbrowser.bean.Episode;

public class Wraps$EpisodeWrap extends CommonRespond<Episode> {

    final Wraps wraps;

    public Wraps$EpisodeWrap(Wraps wraps) {
        super();
        this.wraps = wraps;
    }
}
