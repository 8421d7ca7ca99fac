/*
 * A per-day record of four ints, filled by Gson by field name. The flags are plain ints, and
 * missing keys leave 0.
 */
package com.garriro.leguoguo.bean;

public class SignDayData {

    private int day;
    private int money;
    private int is_reward;
    private int is_sign;

    public int getDay() {
        return day;
    }

    public int getMoney() {
        return money;
    }

    public int getIs_reward() {
        return is_reward;
    }

    public int getIs_sign() {
        return is_sign;
    }
}
