/*
 * The payload that both api/task/chest and api/bank/info return. Unlike HomeConfig, cool_time is
 * an int here, and Gson fails on a non-numeric string in any int field.
 */
package com.garriro.leguoguo.bean;

public class TaskCenterInfo {

    private int bean_type;
    private String button_text;
    /**
     * An int here, while Sign2TaskData carries its ad position as a string.
     */
    private int advert_position;
    private int double_times;
    private int status;
    private int cool_time;
    private String point;
    private int limit;
    private int times;

    public int getBean_type() {
        return bean_type;
    }

    public String getButton_text() {
        return button_text;
    }

    public int getAdvert_position() {
        return advert_position;
    }

    public int getDouble_times() {
        return double_times;
    }

    public int getStatus() {
        return status;
    }

    public int getCool_time() {
        return cool_time;
    }

    public String getPoint() {
        return point;
    }

    public int getLimit() {
        return limit;
    }

    public int getTimes() {
        return times;
    }
}
