package com.obnoro.tvbrowser.push.model;

/**
 * A push message kept for later; only the browser and video flavours receive push.
 */
public class MessageCache {
}
