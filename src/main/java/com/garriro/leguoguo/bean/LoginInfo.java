/*
 * Payload of the api/user/login reply, filled by Gson from keys with the same names. It is
 * read-only, and its ints stay 0 when a key is missing.
 */
package com.garriro.leguoguo.bean;

public class LoginInfo {

    private String token;
    private String user_id;
    private int gold_mode;
    private int vip;
    private int capped;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getGold_mode() {
        return gold_mode;
    }

    public int getVip() {
        return vip;
    }

    public int getCapped() {
        return capped;
    }
}
