/*
 * A singleton over the SharedPreferences file "app_config". Each getter reads one key and falls
 * back to a default, and each setter writes with apply. Login state is not stored as a key of its
 * own: it follows from the token being non-empty. The preferences are reached through
 * Utils.getApp(), so ShuaApplication must call Utils.init first.
 */
package com.garriro.leguoguo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * 本地配置（SharedPreferences）。
 */
public class AppConfig {

    private static AppConfig instance;

    private AppConfig() {
    }

    // 每次取当前 Application 的配置，不缓存
    private SharedPreferences sp() {
        // Android keeps one SharedPreferences instance per file name in a process, so looking it
        // up on each call returns the same object.
        return Utils.getApp().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getLastOpenDate() {
        return sp().getString("last_open_date", "");
    }

    public void setLastOpenDate(String date) {
        // apply makes the value readable at once and writes it to disk in the background, like
        // every setter here.
        sp().edit().putString("last_open_date", date).apply();
    }

    public boolean isNewDay() {
        // The default is false; MainActivity.onStart reads the flag, then resets it once it has
        // used it.
        return sp().getBoolean("new_day", false);
    }

    public void setNewDay(boolean newDay) {
        sp().edit().putBoolean("new_day", newDay).apply();
    }

    public String getToken() {
        return sp().getString("token", "");
    }

    public void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public boolean isLogin() {
        // An empty token counts as logged out, and so does a missing one, because the default is
        // "".
        return !TextUtils.isEmpty(getToken());
    }

    public String getUserConfig() {
        return sp().getString("user_config", "");
    }

    public void setUserConfig(String userConfig) {
        sp().edit().putString("user_config", userConfig).apply();
    }

    public String getUserSetting() {
        return sp().getString("user_setting", "");
    }

    public void setContinuousQiandao(int days) {
        sp().edit().putInt("continuous_qiandao", days).apply();
    }

    public boolean isBankNoticeShown() {
        return sp().getBoolean("bank_notice_shown", false);
    }

    public void setBankNoticeShown(boolean shown) {
        sp().edit().putBoolean("bank_notice_shown", shown).apply();
    }

    public int getCalendarPermission() {
        // 0 is returned when nothing is stored.
        return sp().getInt("calendar_permission", 0);
    }

    public void setCalendarPermission(int permission) {
        sp().edit().putInt("calendar_permission", permission).apply();
    }

    public long getCalendarEventId() {
        // 0L is returned when no event id is stored.
        return sp().getLong("calendar_event_id", 0L);
    }

    public void setCalendarEventId(long eventId) {
        sp().edit().putLong("calendar_event_id", eventId).apply();
    }

    public int getLevelOffset() {
        // Has no setter in this class, so it reads 0 unless the key was written elsewhere.
        return sp().getInt("level_offset", 0);
    }

    public String getCoin() {
        // Written by ShuaApplication.setWalletInfo from the last wallet fetched, so it can be
        // shown before a new fetch finishes.
        return sp().getString("coin", "");
    }

    public void setCoin(String coin) {
        sp().edit().putString("coin", coin).apply();
    }

    public String getBalancePoint() {
        return sp().getString("balance_point", "");
    }

    public void setBalancePoint(String balancePoint) {
        sp().edit().putString("balance_point", balancePoint).apply();
    }

    public String getBaseUrl() {
        // Used when no base URL is stored. ApiClient adds a trailing slash if the stored value
        // lacks one.
        return sp().getString("base_url", "http://127.0.0.1:8080/");
    }

    public void setBaseUrl(String baseUrl) {
        sp().edit().putString("base_url", baseUrl).apply();
    }
}
