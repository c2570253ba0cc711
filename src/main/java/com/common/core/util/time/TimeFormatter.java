/*
 * Splits a count of seconds into hours, minutes and seconds and formats them under Locale.US, so
 * the digits stay ASCII in any device locale.
 */
package com.common.core.util.time;

import java.util.Locale;

/**
 * Formats a number of seconds with a pattern taking hours, minutes and seconds, e.g.
 * format(3725, "%d:%02d:%02d") gives "1:02:05".
 */
public class TimeFormatter {
    public static String format(int seconds, String pattern) {
        return String.format(Locale.US, pattern, seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
