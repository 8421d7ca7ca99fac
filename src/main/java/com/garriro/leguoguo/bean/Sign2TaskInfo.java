/*
 * One sign-task row. Its index string is what ApiClient.sign2TaskWithdraw sends as "index", and it
 * has no setters.
 */
package com.garriro.leguoguo.bean;

public class Sign2TaskInfo {

    private String days;
    private String text;
    private int continue_days;
    private int is_reward;
    private String index;

    public String getDays() {
        return days;
    }

    public String getText() {
        return text;
    }

    public int getContinue_days() {
        return continue_days;
    }

    public int getIs_reward() {
        return is_reward;
    }

    public String getIndex() {
        return index;
    }
}
