package com.selnofen.core.log;

/**
 * Analytics log of the core; StringCipher creates one when it loads.
 */
public class AnalyticsLog {
}
