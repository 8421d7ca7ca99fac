/*
 * Gson fills this envelope from every reply. ApiCallback counts a reply as a success only with
 * status true and code 200, toasts message on failure, and callers read the typed payload from
 * data. It has no setters.
 */
package com.garriro.leguoguo.bean;

public class BaseData<T> {

    private int code;
    private boolean status;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
