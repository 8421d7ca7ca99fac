/*
 * Center dialog showing a reward text and, while the task cannot be claimed, a line with the days
 * still missing. Both buttons dismiss and then notify the listener: confirm with onConfirm and
 * close with onCancel.
 */
package com.garriro.leguoguo.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;

/**
 * A streak task's reward. When it cannot be claimed yet the days still missing are shown. Confirm
 * always dismisses and reaches the listener.
 */
public class Sign2TaskRewardPopup extends CenterPopupView {

    /**
     * Days still missing; shown only when greater than 0 and claimable is false.
     */
    private int days;
    private boolean claimable;
    private String text;
    private DialogListener listener;

    public Sign2TaskRewardPopup(Context context, int days, boolean claimable, String text) {
        super(context);
        this.days = days;
        this.claimable = claimable;
        this.text = text;
    }

    public void setPopupListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_sign2_task_reward;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        try {
            TextView rewardText = findViewById(R.id.tv_task_reward);
            TextView daysText = findViewById(R.id.tv_task_days);
            // The text is shown as given; a null text shows empty.
            rewardText.setText(text);
            // Example: days 2 and not claimable shows 还差2天; claimable, or days 0, hides the line.
            if (!claimable && days > 0) {
                daysText.setVisibility(VISIBLE);
                daysText.setText("还差" + days + "天");
            } else {
                daysText.setVisibility(GONE);
            }
        } catch (Exception e) {
        }
        // Outside the try, so both buttons must exist in the layout.
        findViewById(R.id.tv_task_confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.tv_task_close).setOnClickListener(this::onCloseClick);
    }

    private void onConfirmClick(View view) {
        // Dismiss comes first, so the listener acts after the popup starts closing, whether or not
        // the task was claimable.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
