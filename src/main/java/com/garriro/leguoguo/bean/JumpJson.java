/*
 * An EventBus message holding only a type string; MainActivity handles "balance" and
 * "show_sign_dialog" and ignores any other type.
 */
package com.garriro.leguoguo.bean;

public class JumpJson {

    private String type;

    public JumpJson(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
