package com.garriro.leguoguo.ui.popup;

/**
 * Confirm / cancel callback of the app's popups.
 */
public interface DialogListener {

    void onConfirm();

    void onCancel();
}
