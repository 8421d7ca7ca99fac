/*
 * Payload of api/sign/tasks: the task rows plus an ad position string. list is null when the key
 * is missing.
 */
package com.garriro.leguoguo.bean;

import java.util.List;

public class Sign2TaskData {

    private List<Sign2TaskInfo> list;
    private String advert_position;

    public List<Sign2TaskInfo> getList() {
        return list;
    }

    public String getAdvert_position() {
        return advert_position;
    }
}
