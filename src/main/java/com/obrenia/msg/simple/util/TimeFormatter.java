/*
 * Formats epoch times to the minute on a 24-hour clock; each call builds its own SimpleDateFormat,
 * which is not thread-safe to share.
 */
package com.obrenia.msg.simple.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static final TimeFormatter instance = new TimeFormatter();

    // An epoch-millisecond moment as a local date and time.
    public String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
