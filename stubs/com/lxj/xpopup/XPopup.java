// Stand-in for XPopup's entry point (com.lxj.xpopup.XPopup and its Builder).
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    /**
     * Keeps only the callback and the two dismiss flags; the library's builder has many more
     * options.
     */
    public static class Builder {
        private final Context context;
        private XPopupCallback callback;
        private boolean dismissOnTouchOutside = true;
        private boolean dismissOnBackPressed = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            this.dismissOnBackPressed = dismiss;
            return this;
        }

        /** Applies this builder's settings to the popup and returns it, ready for show(). */
        public <T extends BasePopupView> T asCustom(T popup) {
            popup.setPopupOptions(callback, dismissOnTouchOutside, dismissOnBackPressed);
            return popup;
        }

        public LoadingPopupView asLoading() {
            return asCustom(new LoadingPopupView(context));
        }
    }
}
