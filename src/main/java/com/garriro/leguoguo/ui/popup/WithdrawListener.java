package com.garriro.leguoguo.ui.popup;

/**
 * Callback of the withdraw tip popups: go on to the next step, or go and finish the task.
 */
public interface WithdrawListener {

    void onNextStep();

    void onGoComplete(String value);
}
