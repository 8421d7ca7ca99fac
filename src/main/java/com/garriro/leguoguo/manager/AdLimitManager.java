/*
 * Counts ad requests per calendar day in shared preferences, keyed by a date string, so the count
 * starts over once the stored day differs from today. isLimitReached compares that count with the
 * in-memory limit, and addRequest raises it by one.
 */
package com.garriro.leguoguo.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.garriro.leguoguo.utils.TimeUtil;

import java.util.Date;

/**
 * 每日广告请求总数限制。总数由配置下发，0 表示不限。
 */
public class AdLimitManager {

    private static final String PREFS = "ad_limit";
    private static final String KEY_DAY = "day";
    private static final String KEY_COUNT = "count";

    private static AdLimitManager instance;

    /**
     * Not persisted: it stays 0 (no limit) in each process until setTotalLimit is called.
     */
    private int totalLimit = 0;

    public static synchronized AdLimitManager getInstance() {
        if (instance == null) {
            instance = new AdLimitManager();
        }
        return instance;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public boolean isLimitReached() {
        // Example: with limit 5 and four requests today this gives false; after the fifth
        // addRequest it gives true. A negative limit also disables the check.
        return totalLimit > 0 && getRequestCount() >= totalLimit;
    }

    /** 今日已请求的广告数 */
    private int getRequestCount() {
        SharedPreferences sp = prefs();
        // A stored day other than today means the count belongs to an earlier day, so it reads as
        // zero.
        if (!today().equals(sp.getString(KEY_DAY, ""))) {
            return 0;
        }
        return sp.getInt(KEY_COUNT, 0);
    }

    public void addRequest() {
        int count = getRequestCount() + 1;
        // Writing today's date with the count makes a new day start at 1, since getRequestCount
        // returned 0. apply writes to disk later but updates the in-memory preferences at once.
        prefs().edit().putString(KEY_DAY, today()).putInt(KEY_COUNT, count).apply();
    }

    private String today() {
        return TimeUtil.formatDate(new Date());
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
