/*
 * Opens rewarded video through one singleton. showRewardAd refuses when the activity is null or
 * finishing, or when AdLimitManager reports the daily limit reached. Otherwise it counts the
 * request and plays through RewardVideoAd, passing show, reward and close on to the AdCallback.
 * loadBubbleAd is showRewardAd with the fixed bubble position and an empty user id.
 */
package com.garriro.leguoguo.advert;

import android.app.Activity;

import com.adnet.RewardVideoAd;
import com.garriro.leguoguo.manager.AdLimitManager;
import com.garriro.leguoguo.ui.mine.LogUtil;

/**
 * 激励视频播放入口，受每日广告请求总数限制。
 */
public class AdManager {

    /** 首页气泡翻倍广告位 */
    private static final String BUBBLE_POSITION = "13";

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void showRewardAd(Activity activity, String userId, String position, AdCallback callback) {
        // On refusal the callback gets onAdError and then onAdClose, so a caller that finishes its
        // flow on close still does so.
        if (activity == null || activity.isFinishing() || AdLimitManager.getInstance().isLimitReached()) {
            LogUtil.log("reward ad refused, position = " + position);
            if (callback != null) {
                callback.onAdError();
                callback.onAdClose();
            }
            return;
        }
        // The request is counted before playing, so it counts toward the limit even if no reward
        // follows.
        AdLimitManager.getInstance().addRequest();
        // The listener passes on only show, reward and close, so onAdClick is never called from
        // here.
        RewardVideoAd.play(activity, position, new RewardVideoAd.Listener() {
            @Override
            public void onShow() {
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onReward(String source, String transId) {
                if (callback != null) {
                    callback.onRewarded(source, transId);
                }
            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onAdClose();
                }
            }
        });
    }

    public void loadBubbleAd(Activity activity, String tag, AdCallback callback) {
        LogUtil.log("bubble ad: " + tag);
        showRewardAd(activity, "", BUBBLE_POSITION, callback);
    }
}
