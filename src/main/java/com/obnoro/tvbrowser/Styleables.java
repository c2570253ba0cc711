/*
 * Adding an attribute shifts the indexes that readers of the TypedArray use, so both must be
 * changed together.
 */
package com.obnoro.tvbrowser;

/**
 * Attribute arrays read with obtainStyledAttributes, declared in res/values/attrs_components.xml;
 * ids in ascending order.
 */
public final class Styleables {
    /** Index 0: defaultImage, index 1: errorImage. */
    public static final int[] NetworkImageViewExpress = {R.attr.defaultImage, R.attr.errorImage};

    private Styleables() {
    }
}
