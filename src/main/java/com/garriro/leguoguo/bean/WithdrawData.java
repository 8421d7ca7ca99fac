/*
 * Carries a single withdrawal fee as a string, read through getFee.
 */
package com.garriro.leguoguo.bean;

public class WithdrawData {

    private String fee;

    public String getFee() {
        return fee;
    }
}
