/*
 * Center dialog, built from an Activity, that shows the fee prefixed with ¥ exactly as passed in
 * and closes on its OK button.
 */
package com.garriro.leguoguo.ui.popup;

import android.app.Activity;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;

/**
 * Tells that a withdrawal of the given fee is on its way.
 */
public class WithdrawFlowPopup extends CenterPopupView {

    private String fee;

    public WithdrawFlowPopup(Activity activity, String fee) {
        super(activity);
        this.fee = fee;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_withdraw_flow;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        try {
            TextView feeText = findViewById(R.id.tv_flow_fee);
            // No formatting: fee 1.5 shows ¥1.5, and a null fee shows ¥null.
            feeText.setText("¥" + fee);
        } catch (Exception e) {
        }
        findViewById(R.id.tv_flow_ok).setOnClickListener(view -> dismiss());
    }
}
