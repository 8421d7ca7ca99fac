/*
 * Parses and formats money and count strings, reads account flags from the stored user JSON, fills
 * the two balance views, looks up the configured bubble reward for an ad position, and keeps a
 * per-day bubble counter in SharedPreferences. The counter is stored as a day string plus a count.
 * getBubbleShowCount reads it back as zero once the stored day differs from today, and
 * recordBubbleShow builds on that read, so the first record of a new day writes 1. The three flag
 * checks share getLoginInfo, which parses the JSON again on every call.
 */
package com.garriro.leguoguo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.garriro.leguoguo.ShuaApplication;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.ConfigInfo;
import com.garriro.leguoguo.bean.HomeBubbleReward;
import com.garriro.leguoguo.bean.LoginInfo;
import com.garriro.leguoguo.bean.WalletInfo;
import com.garriro.leguoguo.manager.ConfigManager;
import com.garriro.leguoguo.manager.report.EventReporter;
import com.garriro.leguoguo.ui.mine.LoginActivity;
import com.google.gson.Gson;

import java.util.Date;
import java.util.Locale;

/**
 * 金额/数量解析与格式化，账号状态，余额显示，气泡奖励。
 */
public class AmountUtils {

    /**
     * Preferences file for the daily bubble counter: KEY_DAY holds the yyyy-MM-dd day the count
     * belongs to, and KEY_COUNT holds the count for that day.
     */
    private static final String PREFS = "bubble_show";
    private static final String KEY_DAY = "day";
    private static final String KEY_COUNT = "count";

    /**
     * Trims and parses as a double. Null text (trim throws) or unparsable text such as "abc" gives
     * 0, so a caller cannot tell bad input from a real zero.
     */
    public static double parseAmount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rule for whole numbers: "12" gives 12, but "1.5", null or a value beyond the int range
     * gives 0.
     */
    public static int parseCount(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 两位小数，如 0.30 */
    public static String formatAmount(double amount) {
        // Locale.US keeps a dot as the decimal separator even on devices whose locale uses a
        // comma.
        return String.format(Locale.US, "%.2f", amount);
    }

    /** mm:ss，如 65 秒显示 01:05 */
    public static String formatSeconds(int seconds) {
        // Clamps negative input, so -3 shows 00:00 instead of a minus sign in the seconds field.
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped at 59: 3700 seconds gives 61:40.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 是否已登录；未登录且 openLogin 时打开登录页。
     */
    public static boolean checkAccount(Activity activity, boolean openLogin) {
        // A logged-in user gets true at once and no page is opened.
        if (AppConfig.getInstance().isLogin()) {
            return true;
        }
        // The login page opens only when asked and when there is an activity to start it from;
        // either way the result is false.
        if (openLogin && activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        return false;
    }

    /**
     * Each flag is true only when the stored user JSON parses and its field equals 1, so missing
     * or broken JSON reads as false.
     */
    public static boolean isGoldMode() {
        LoginInfo info = getLoginInfo();
        return info != null && info.getGold_mode() == 1;
    }

    public static boolean isVip() {
        LoginInfo info = getLoginInfo();
        return info != null && info.getVip() == 1;
    }

    public static boolean isCapped() {
        LoginInfo info = getLoginInfo();
        return info != null && info.getCapped() == 1;
    }

    /**
     * Returns null for empty stored JSON and for any parse failure.
     */
    private static LoginInfo getLoginInfo() {
        try {
            String json = AppConfig.getInstance().getUserConfig();
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return new Gson().fromJson(json, LoginInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 现金余额和元宝余额：优先取当前钱包信息，没有时取上次保存的值。
     */
    public static void showBalance(TextView redText, TextView coinText) {
        // Starts from the saved coin and point strings, then overrides them with the in-memory
        // wallet when one exists. The coin comes from coin_data only when that part is present,
        // while the point always comes from the wallet.
        try {
            String coin = AppConfig.getInstance().getCoin();
            String point = AppConfig.getInstance().getBalancePoint();
            WalletInfo walletInfo = ShuaApplication.getWalletInfo();
            if (walletInfo != null) {
                if (walletInfo.getCoin_data() != null) {
                    coin = walletInfo.getCoin_data().getCoin();
                }
                point = String.valueOf(walletInfo.getBalance_point());
            }
            if (redText != null) {
                // Empty or null strings display as 0. A null view is skipped, and any exception
                // leaves both views unchanged.
                redText.setText(TextUtils.isEmpty(coin) ? "0" : coin);
            }
            if (coinText != null) {
                coinText.setText(TextUtils.isEmpty(point) ? "0" : point);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 配置中该广告位的奖励预览；没有时金额为空。
     */
    public static HomeBubbleReward getBubbleReward(String position) {
        // Looks the position up in the config's bubble_reward map; in the tests, "13" yields point
        // 500.
        ConfigInfo config = ConfigManager.getInstance().getConfig();
        if (config != null && config.getBubble_reward() != null) {
            HomeBubbleReward reward = config.getBubble_reward().get(position);
            if (reward != null) {
                return reward;
            }
        }
        // An unknown position or a missing config gives a reward with empty strings rather than
        // null, so callers can read its fields without a null check.
        return new HomeBubbleReward("", "");
    }

    /** 记一次今日气泡展示 */
    public static void recordBubbleShow() {
        // Reads through getBubbleShowCount, so a stale day restarts the count: with yesterday's
        // count of 7 stored, this writes today's date and 1.
        int count = getBubbleShowCount() + 1;
        // Day and count are written in one edit so they stay paired; apply updates the in-memory
        // preferences at once, so the next read sees the new count.
        prefs().edit().putString(KEY_DAY, TimeUtil.formatDate(new Date())).putInt(KEY_COUNT, count).apply();
    }

    /** 今日已展示的气泡数 */
    public static int getBubbleShowCount() {
        SharedPreferences sp = prefs();
        // A missing day (empty default) never matches today, so a fresh install reads 0.
        if (!TimeUtil.formatDate(new Date()).equals(sp.getString(KEY_DAY, ""))) {
            return 0;
        }
        return sp.getInt(KEY_COUNT, 0);
    }

    /**
     * Only reports an event named after the position, such as ad_rewarded_13; it does not touch
     * the bubble counter.
     */
    public static void markRewarded(String position) {
        EventReporter.getInstance().report("ad_rewarded_" + position);
    }

    /**
     * Fetched from the application context, so the counter works without an Activity.
     */
    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
