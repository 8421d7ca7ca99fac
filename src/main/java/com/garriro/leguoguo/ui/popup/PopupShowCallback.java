package com.garriro.leguoguo.ui.popup;

/**
 * Runs once a popup has shown.
 */
public interface PopupShowCallback {

    void show();
}
