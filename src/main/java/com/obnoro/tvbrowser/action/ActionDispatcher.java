package com.obnoro.tvbrowser.action;

import com.obnoro.tvbrowser.MainActivity;

/** SKELETON: the kid-page branch fills this in. */
public class ActionDispatcher {
    public static void dispatch(MainActivity activity, ActionItem actionItem) {
    }
}
