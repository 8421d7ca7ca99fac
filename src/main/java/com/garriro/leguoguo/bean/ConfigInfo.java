/*
 * Payload of the api/config reply, filled by Gson from keys with the same names. Int fields stay 0
 * when a key is missing.
 */
package com.garriro.leguoguo.bean;

import java.util.Map;

public class ConfigInfo {

    private String h5_version;
    private int zc_award_point;
    private int day_cash_times;
    private int advert_ask_total_limit;
    /**
     * Declared as strings, so Gson accepts a JSON number or string here.
     */
    private String multiple_min;
    private String multiple_max;
    /**
     * The map keys are the key names of the JSON object; each value is a HomeBubbleReward.
     */
    private Map<String, HomeBubbleReward> bubble_reward;

    public String getH5_version() {
        return h5_version;
    }

    public int getZc_award_point() {
        return zc_award_point;
    }

    public int getDay_cash_times() {
        return day_cash_times;
    }

    public int getAdvert_ask_total_limit() {
        return advert_ask_total_limit;
    }

    public String getMultiple_min() {
        return multiple_min;
    }

    public String getMultiple_max() {
        return multiple_max;
    }

    public Map<String, HomeBubbleReward> getBubble_reward() {
        return bubble_reward;
    }
}
