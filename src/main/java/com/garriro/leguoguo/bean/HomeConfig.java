/*
 * Payload of api/home/config, filled by Gson by field name. The flags are plain ints and cool_time
 * is a string here, so callers do any conversion.
 */
package com.garriro.leguoguo.bean;

public class HomeConfig {

    private String cool_time;
    private int double_times;
    private int is_switch;
    private int super_bubble_open;
    private int status;

    public String getCool_time() {
        return cool_time;
    }

    public int getDouble_times() {
        return double_times;
    }

    public int getIs_switch() {
        return is_switch;
    }

    public int getSuper_bubble_open() {
        return super_bubble_open;
    }

    public int getStatus() {
        return status;
    }
}
