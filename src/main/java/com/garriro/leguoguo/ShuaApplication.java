/*
 * Holds process-wide state in plain static fields and starts the libraries when the process
 * starts. onCreate initialises utilcode's Utils, which AppConfig needs to reach its preferences.
 * It then starts the content SDK, which posts a DailyJson "dpsdk_success" when it is done.
 * setWalletInfo keeps the wallet in memory and copies its coin and balance into AppConfig.
 */
package com.garriro.leguoguo;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.dp.DPSdk;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.DailyJson;
import com.garriro.leguoguo.bean.WalletInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用入口：全局状态 + SDK 初始化
 */
public class ShuaApplication extends Application {

    /**
     * Written by setWalletInfo and read directly by MainActivity.showWithdraw. It stays null until
     * the first wallet fetch succeeds.
     */
    public static WalletInfo walletInfo;
    public static boolean bankOpen;
    public static int bubbleShowCount;
    public static int dayCashTimes;
    public static boolean extraEnabled;
    public static String h5Version;
    public static int multipleMin;
    public static int multipleMax;
    public static boolean showRewardLoading;
    public static String userConfig;
    public static String userSetting;
    public static int zcAwardPoint;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any AppConfig call, because AppConfig.sp() goes through Utils.getApp().
        Utils.init(this);
        // 内容SDK启动完成后通知首页创建信息流
        DPSdk.start(this, () -> EventBus.getDefault().post(new DailyJson("dpsdk_success")));
    }

    public static WalletInfo getWalletInfo() {
        return walletInfo;
    }

    /**
     * 保存钱包信息，余额同时写入 AppConfig，下次启动时先显示。
     */
    public static void setWalletInfo(WalletInfo info) {
        walletInfo = info;
        try {
            // A null wallet clears the field but leaves the stored coin and balance as they were.
            if (info != null) {
                if (info.getCoin_data() != null) {
                    // The coin is stored only when coin_data is present. Any exception thrown
                    // while saving is ignored, and walletInfo keeps the new value.
                    AppConfig.getInstance().setCoin(info.getCoin_data().getCoin());
                }
                AppConfig.getInstance().setBalancePoint(String.valueOf(info.getBalance_point()));
            }
        } catch (Exception e) {
        }
    }
}
