/*
 * Only onRewarded is abstract. The other hooks default to no-ops, and AdManager calls onAdError
 * and then onAdClose when it refuses to play.
 */
package com.garriro.leguoguo.advert;

/**
 * 激励视频回调。onRewarded 带回广告来源和交易号，交给服务端领奖。
 */
public abstract class AdCallback {

    public abstract void onRewarded(String source, String transId);

    public void onAdShow() {
    }

    public void onAdClick() {
    }

    public void onAdClose() {
    }

    public void onAdError() {
    }
}
