/*
 * Hides the home bubble under the same condition that makes AdManager refuse ads: AdLimitManager
 * reports the daily limit reached.
 */
package com.garriro.leguoguo.advert;

import com.garriro.leguoguo.manager.AdLimitManager;

public class AdState {

    /**
     * 今日广告请求数已达上限时隐藏首页气泡。
     */
    public static boolean isBubbleHidden() {
        return AdLimitManager.getInstance().isLimitReached();
    }
}
