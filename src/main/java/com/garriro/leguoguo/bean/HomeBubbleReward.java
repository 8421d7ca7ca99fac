/*
 * The reward reply of the bubble, bank and ad reward endpoints, and the value type of ConfigInfo's
 * bubble_reward map. Amounts stay strings.
 */
package com.garriro.leguoguo.bean;

public class HomeBubbleReward {

    private String coin;
    private String point;
    private String saving_pot_point;

    public HomeBubbleReward() {
    }

    /**
     * Builds a reward in code; saving_pot_point is left null.
     */
    public HomeBubbleReward(String coin, String point) {
        this.coin = coin;
        this.point = point;
    }

    public String getCoin() {
        return coin;
    }

    public String getPoint() {
        return point;
    }

    public String getSaving_pot_point() {
        return saving_pot_point;
    }
}
