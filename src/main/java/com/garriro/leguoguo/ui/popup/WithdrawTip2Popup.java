/*
 * Centered popup that lists the remaining withdrawal steps from a WithdrawJson2. It shows two task
 * lines, each with either a progress fraction or a finished marker, and a button whose label and
 * callback depend on the finished flag. onCreate binds the views and the data once, after the
 * layout from getImplLayoutId is inflated. A caller may then place an ad with showAdView or remove
 * the ad area with hideAdView. The confirm button reports through WithdrawListener, and the close
 * icon only dismisses.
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

public class WithdrawTip2Popup extends CenterPopupView {

    private WithdrawListener listener;
    private WithdrawJson2 withdrawInfo;

    private TextView message1, message2, progress1, progress2, finish1, finish2, confirmButton;

    private FrameLayout advertContainer;
    private ImageView closeButton;
    private View adView;

    public WithdrawTip2Popup(Activity context, WithdrawJson2 withdrawInfo) {
        super(context);
        this.withdrawInfo = withdrawInfo;
    }

    /**
     * Must run after onCreate, since advertContainer is assigned there. The view replaces any
     * earlier ad and is kept for the confirm button's click-limit check.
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

        message1 = findViewById(R.id.tvMessage1);
        message2 = findViewById(R.id.tvMessage2);
        progress1 = findViewById(R.id.tvProgress1);
        progress2 = findViewById(R.id.tvProgress2);
        finish1 = findViewById(R.id.tvFinish1);
        finish2 = findViewById(R.id.tvFinish2);

        confirmButton.setOnClickListener(view -> {
            // adView is still null here unless showAdView has run. When the check reports a limit,
            // the tap is dropped without dismissing or calling back.
            if (ClickLimitManager.getInstance().isClickLimited(adView)) {
                return;
            }
            dismiss();
            if (null != listener) {
                // A finished withdrawal calls onNextStep. Otherwise onGoComplete receives the
                // withdrawal value. Both run only after dismiss and only when a listener is set.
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
            // The task text is split on '-'. For example, "A-或B" gives message1 "A" and, once
            // every "或" is removed, message2 "B". Parts after the second are ignored, and with
            // fewer than two parts neither the messages nor the rates are shown.
            String[] tasks = withdrawInfo.getTask().split("-");
            String[] rates = withdrawInfo.getRate();
            if (tasks.length >= 2) {
                message1.setText(tasks[0]);

                String secondMessage = tasks[1].replace("或", "");
                message2.setText(secondMessage);

                if (null != rates && rates.length >= 2) {
                    // Each rate reads as done/total. "3/5" shows the text 3/5, while "5/5" or
                    // "6/5" shows the finished marker instead. A rate without a slash, or with a
                    // non-number, lands in the catch and is shown as raw text.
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

                    // The second rate follows the same rule, driving finish2 and progress2.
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
            // The button label is set whenever the task text is non-empty, even if the split gave
            // fewer than two parts.
            buttonText = withdrawInfo.isIs_finish() ? "下一步" : "去完成";
            confirmButton.setText(buttonText);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_withdraw_tip2;
    }

}
