/*
 * Fixed center dialog inflating popup_sign2_rule; its only behaviour is the close button, wired in
 * onCreate, which dismisses it. It takes no listener.
 */
package com.garriro.leguoguo.ui.popup;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;

/**
 * The sign-in rules, with a close button.
 */
public class Sign2RulePopup extends CenterPopupView {

    public Sign2RulePopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_sign2_rule;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_rule_close).setOnClickListener(view -> dismiss());
    }
}
