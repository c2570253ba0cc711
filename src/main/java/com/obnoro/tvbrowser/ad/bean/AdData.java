package com.obnoro.tvbrowser.ad.bean;

/**
 * The ad that a splash show is logged for.
 */
public class AdData {
}
