/*
 * Centered popup that shows one withdrawal message from a WithdrawJson1, with a confirm button
 * labelled from the data and a close icon. onCreate binds the views and data once, after the
 * layout is inflated. showAdView and hideAdView adjust the ad area afterwards and rely on those
 * views. Confirm reports through WithdrawListener according to the finished flag, and close only
 * dismisses.
 */
package com.garriro.leguoguo.ui.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.bean.WithdrawJson1;
import com.garriro.leguoguo.manager.ClickLimitManager;

public class WithdrawTip4Popup extends CenterPopupView {

    private WithdrawListener listener;
    private WithdrawJson1 withdrawInfo;

    private TextView message, confirmButton;

    private FrameLayout advertContainer;
    private ImageView closeButton;
    private View adView;

    public WithdrawTip4Popup(Activity context, WithdrawJson1 withdrawInfo) {
        super(context);
        this.withdrawInfo = withdrawInfo;
    }

    /**
     * Must be called after onCreate, since advertContainer is assigned there. The view is also
     * kept for the click-limit check.
     */
    public void showAdView(View adView) {
        this.adView = adView;
        advertContainer.removeAllViews();
        advertContainer.addView(adView);
        confirmButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    public void hideAdView() {
        advertContainer.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    public void setPopupListener(WithdrawListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        bindViews();

        bindData();
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.tvConfirm);

        advertContainer = findViewById(R.id.advert_container);
        closeButton = findViewById(R.id.imgClose);

        message = findViewById(R.id.tvMessage);

        confirmButton.setOnClickListener(view -> {
            // adView stays null until showAdView has run.
            if (ClickLimitManager.getInstance().isClickLimited(adView)) {
                return;
            }
            dismiss();
            if (null != listener) {
                // A finished withdrawal calls onNextStep; otherwise onGoComplete receives the
                // withdrawal value. Dismiss runs first, so the callback fires with the popup
                // already closing.
                if (withdrawInfo.isIs_finish()) {
                    listener.onNextStep();
                } else {
                    listener.onGoComplete(withdrawInfo.getValue());
                }
            }
        });

        closeButton.setOnClickListener(view -> {
            dismiss();
        });
    }

    private void bindData() {
        if (null != withdrawInfo ) {
            if (!TextUtils.isEmpty(withdrawInfo.getTask())){
                // Every '-' becomes a line break, so "A-B" shows on two lines. An empty task
                // leaves the layout's text, but the button title is still set.
                message.setText(withdrawInfo.getTask().replace("-","\n"));
            }
            confirmButton.setText(withdrawInfo.getBtnTitle());
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_withdraw_tip4;
    }

}
