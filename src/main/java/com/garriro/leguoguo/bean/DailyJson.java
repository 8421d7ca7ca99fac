/*
 * An immutable EventBus message holding only a type string; ShuaApplication posts "dpsdk_success"
 * when the content SDK is ready.
 */
package com.garriro.leguoguo.bean;

public class DailyJson {

    private String type;

    public DailyJson(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
