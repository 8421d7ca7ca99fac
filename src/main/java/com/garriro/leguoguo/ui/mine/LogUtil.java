/*
 * Writes debug messages under one fixed tag, logging a null message as the text null.
 */
package com.garriro.leguoguo.ui.mine;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "leguoguo";

    public static void log(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
