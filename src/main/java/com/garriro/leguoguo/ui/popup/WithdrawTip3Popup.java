/*
 * Centered popup that shows two withdrawal task lines from a WithdrawJson2, each with a progress
 * fraction or a finished marker, plus a button whose label and action follow the finished flag.
 * onCreate binds the views and fills them once, after the layout from getImplLayoutId is inflated.
 * showAdView and hideAdView change the ad area afterwards and depend on those views. Confirm
 * reports through WithdrawListener, and close just dismisses.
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
import com.garriro.leguoguo.bean.WithdrawJson2;
import com.garriro.leguoguo.manager.ClickLimitManager;

public class WithdrawTip3Popup extends CenterPopupView {

    private WithdrawListener listener;
    private WithdrawJson2 withdrawInfo;

    private TextView message1, message2, progress1, progress2, finish1, finish2, confirmButton;

    private FrameLayout advertContainer;
    private ImageView closeButton;
    private View adView;

    public WithdrawTip3Popup(Activity context, WithdrawJson2 withdrawInfo) {
        super(context);
        this.withdrawInfo = withdrawInfo;
    }

    /**
     * Call this only after onCreate, because advertContainer is null before then. Earlier ads are
     * removed, and the view is kept for the click-limit check.
     */
    public void showAdView(View adView) {
        this.adView = adView;
        advertContainer.removeAllViews();
        advertContainer.addView(adView);
        confirmButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole ad area but still reveals the confirm and close controls.
     */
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

        message1 = findViewById(R.id.tvMessage1);
        message2 = findViewById(R.id.tvMessage2);
        progress1 = findViewById(R.id.tvProgress1);
        progress2 = findViewById(R.id.tvProgress2);
        finish1 = findViewById(R.id.tvFinish1);
        finish2 = findViewById(R.id.tvFinish2);

        confirmButton.setOnClickListener(view -> {
            // adView is null until showAdView has been called.
            if (ClickLimitManager.getInstance().isClickLimited(adView)) {
                return;
            }
            dismiss();
            if (null != listener) {
                // When the withdrawal is finished, the listener gets onNextStep; otherwise it gets
                // onGoComplete with the value. The popup is dismissed first in both cases.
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
        if (null != withdrawInfo && !TextUtils.isEmpty(withdrawInfo.getTask())) {
            // Splitting "A-或B" on '-' gives message1 "A" and message2 "B", because every "或" is
            // removed from the second part. Text with no '-' skips the messages and the rates
            // entirely.
            String[] tasks = withdrawInfo.getTask().split("-");
            String[] rates = withdrawInfo.getRate();
            if (tasks.length >= 2) {
                message1.setText(tasks[0]);

                String secondMessage = tasks[1].replace("或", "");
                message2.setText(secondMessage);

                if (null != rates && rates.length >= 2) {
                    // Rates have the form done/total. "2/3" shows the fraction text, and "3/3"
                    // shows the finished marker. A missing slash throws
                    // ArrayIndexOutOfBoundsException and a non-number throws
                    // NumberFormatException; both are caught, and the raw rate is shown.
                    String[] split = rates[0].split("/");
                    try {
                        if (Integer.parseInt(split[0]) >= Integer.parseInt(split[1])) {
                            finish1.setVisibility(View.VISIBLE);
                            progress1.setVisibility(View.GONE);
                        } else {
                            finish1.setVisibility(View.GONE);
                            progress1.setVisibility(View.VISIBLE);
                            progress1.setText(rates[0]);
                        }
                    } catch (Exception e) {
                        finish1.setVisibility(View.GONE);
                        progress1.setVisibility(View.VISIBLE);
                        progress1.setText(rates[0]);
                    }

                    // Same check for the second task, using finish2 and progress2.
                    split = rates[1].split("/");
                    try {
                        if (Integer.parseInt(split[0]) >= Integer.parseInt(split[1])) {
                            finish2.setVisibility(View.VISIBLE);
                            progress2.setVisibility(View.GONE);
                        } else {
                            finish2.setVisibility(View.GONE);
                            progress2.setVisibility(View.VISIBLE);
                            progress2.setText(rates[1]);
                        }
                    } catch (Exception e) {
                        finish2.setVisibility(View.GONE);
                        progress2.setVisibility(View.VISIBLE);
                        progress2.setText(rates[1]);
                    }
                }
            }

            String buttonText;
            // The label follows the same flag the confirm handler tests, so the text matches the
            // callback a tap will fire.
            buttonText = withdrawInfo.isIs_finish() ? "下一步" : "去完成";
            confirmButton.setText(buttonText);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_withdraw_tip3;
    }

}
