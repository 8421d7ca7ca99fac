/*
 * A withdrawal task row with a rate array instead of a button label; getRate returns the stored
 * array itself.
 */
package com.garriro.leguoguo.bean;

public class WithdrawJson2 {

    private String task;
    private String[] rate;
    private boolean is_finish;
    private String value;

    public String getTask() {
        return task;
    }

    public String[] getRate() {
        return rate;
    }

    public boolean isIs_finish() {
        return is_finish;
    }

    public String getValue() {
        return value;
    }
}
