/*
 * A singleton, reached through Companion.getInstance(), that runs one rewarded video for the super
 * double bubble. create stores the activity, state and position, clears the old listener and posts
 * the ad to the main handler. It returns this, so the caller can set the mode and the listener
 * before the ad starts. When a reward arrives, play hands the source and transId to whichever
 * listener is set at that moment.
 */
package com.garriro.leguoguo.advert.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garriro.leguoguo.advert.AdCallback;
import com.garriro.leguoguo.advert.AdManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 超级双倍：播放一次激励视频，奖励回调交给 setOnRewardListener 设置的监听。
 */
public class SuperDoubleManger {

    /**
     * Gives access in the style of a Kotlin companion object; getInstance locks on the class while
     * it creates the singleton.
     */
    public static final Companion Companion = new Companion();

    private static SuperDoubleManger instance;

    public enum EnterState {
        HOME_BUBBLE_SUPER
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private EnterState enterState;
    private String position;
    private int mode;
    private Function2<String, String, Unit> onRewardListener;

    public static final class Companion {

        private Companion() {
        }

        public SuperDoubleManger getInstance() {
            synchronized (SuperDoubleManger.class) {
                if (instance == null) {
                    instance = new SuperDoubleManger();
                }
                return instance;
            }
        }
    }

    /**
     * 广告在下一次主线程循环播放，调用方随后设置的监听因此已生效。
     */
    public SuperDoubleManger create(Activity activity, EnterState enterState, String position) {
        this.activity = activity;
        this.enterState = enterState;
        this.position = position;
        // Clearing the listener keeps a listener from an earlier create from receiving this ad's
        // reward.
        this.onRewardListener = null;
        // The posted task captures this call's activity and position. The listener is one shared
        // field, though, so a second create before the reward arrives redirects the reward to the
        // newer listener.
        handler.post(() -> play(activity, position));
        return this;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnRewardListener(Function2<String, String, Unit> listener) {
        this.onRewardListener = listener;
    }

    private void play(Activity activity, String position) {
        AdManager.getInstance().showRewardAd(activity, "", position, new AdCallback() {
            @Override
            public void onRewarded(String source, String transId) {
                // With no listener set, the reward is dropped.
                if (onRewardListener != null) {
                    onRewardListener.invoke(source, transId);
                }
            }
        });
    }
}
