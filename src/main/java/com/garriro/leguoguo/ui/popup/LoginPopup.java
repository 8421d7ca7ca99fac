/*
 * Center dialog inflating popup_login, with its two buttons wired in onCreate. Confirm does not
 * dismiss, so the popup stays up unless the listener closes it; close never reaches the listener,
 * so onCancel is unused.
 */
package com.garriro.leguoguo.ui.popup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;

/**
 * Asks the user to sign in. Confirm goes to the listener; close only dismisses.
 */
public class LoginPopup extends CenterPopupView {

    /**
     * Optional; without it confirm does nothing.
     */
    private DialogListener listener;

    public LoginPopup(Context context) {
        super(context);
    }

    public void setPopupListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_login;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Both buttons must exist in popup_login, as these lookups are not guarded.
        findViewById(R.id.tv_login_confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.tv_login_close).setOnClickListener(view -> dismiss());
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
