/*
 * A single-int bean; unlike the others it has a setter, so it can be built in code as well as
 * parsed.
 */
package com.garriro.leguoguo.bean;

public class SignDay2Info {

    private int day;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
