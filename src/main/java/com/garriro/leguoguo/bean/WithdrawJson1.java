/*
 * One withdrawal task row: task text, finished flag, a value string and a button label, all
 * read-only.
 */
package com.garriro.leguoguo.bean;

public class WithdrawJson1 {

    private String task;
    private boolean is_finish;
    private String value;
    private String btnTitle;

    public String getTask() {
        return task;
    }

    public boolean isIs_finish() {
        return is_finish;
    }

    public String getValue() {
        return value;
    }

    public String getBtnTitle() {
        return btnTitle;
    }
}
