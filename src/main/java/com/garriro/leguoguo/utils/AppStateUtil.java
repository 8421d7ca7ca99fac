/*
 * Stores the SystemClock uptime of the latest onResume call; this clock excludes deep sleep.
 */
package com.garriro.leguoguo.utils;

import android.os.SystemClock;

/**
 * 记录应用最近一次回到前台的时间。
 */
public class AppStateUtil {

    private static long lastResumeTime = 0;

    public static void onResume() {
        lastResumeTime = SystemClock.uptimeMillis();
    }
}
