/*
 * These day strings, in the device's time zone, are the keys of AmountUtils' daily bubble counter.
 */
package com.garriro.leguoguo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
