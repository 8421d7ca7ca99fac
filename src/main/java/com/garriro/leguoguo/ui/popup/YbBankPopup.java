/*
 * Shows a points balance from TaskCenterInfo with its yuan equivalent, a hint with two words
 * coloured red, a rotating background and an action area chosen by the task status. The
 * constructor stores the context and the info. onCreate finds the views, styles the hint, binds
 * the data, wires the clicks and starts the rotation. setTaskInfo can rebind later, and onDismiss
 * stops the rotation. Clicks report to OnBankActionListener with mode 1 or 2, and the close path
 * shows a notice first when the AppConfig flag has not yet been set.
 */
package com.garriro.leguoguo.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.TaskCenterInfo;
import com.garriro.leguoguo.utils.AmountUtils;

public class YbBankPopup extends CenterPopupView {
    public YbBankPopup(Context context, TaskCenterInfo taskCenterInfo) {
        super(context);
        this.context = context;
        this.taskCenterInfo = taskCenterInfo;
    }

    private Context context;
    private ImageView bgImage;
    private TextView moneyText;
    private TextView hintText;

    private ImageView actionImage;
    private LinearLayout buttonLayout;
    private TextView buttonText;
    private LinearLayout noticeLayout;

    private TextView cancelText;
    private TextView laterText;

    private ImageView closeImage;
    private TaskCenterInfo taskCenterInfo;

    private RotateAnimation rotateAnimation;

    private OnBankActionListener listener;

    @Override
    protected void onCreate() {
        super.onCreate();

        bgImage = findViewById(R.id.img_bgg);
        moneyText = findViewById(R.id.tv_money);
        hintText = findViewById(R.id.tv_hint);

        actionImage = findViewById(R.id.img_button);
        buttonLayout = findViewById(R.id.ll_button);
        buttonText = findViewById(R.id.tv_button);

        noticeLayout = findViewById(R.id.ll_notice);
        cancelText = findViewById(R.id.tv_cancel);
        laterText = findViewById(R.id.tv_later);

        closeImage = findViewById(R.id.imgClose);

        String hintStr = context.getString(R.string.msg_yb_bank_hint);
        SpannableString spannableString = new SpannableString(hintStr);
        // The span lengths 2 and 3 match the character counts of the two searched words. Both
        // words must occur in the string, because indexOf returns -1 otherwise and setSpan rejects
        // a negative start.
        int extraStart = hintStr.indexOf("额外");
        int oneOffStart = hintStr.indexOf("一次性");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e2262e")), extraStart, extraStart + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e2262e")), oneOffStart, oneOffStart + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(spannableString);

        bindData();

        actionImage.setOnClickListener(view -> {
            try {
                // Status 1 or 2 reports mode 1 without dismissing; any other status, or missing
                // info, goes through the close handling. While status is 1 this image is hidden,
                // so mode 1 then comes from buttonLayout.
                if (this.taskCenterInfo != null && (this.taskCenterInfo.getStatus() == 1 || this.taskCenterInfo.getStatus() == 2)) {
                    if (null != listener) listener.onNext(1);
                } else {
                    handleCloseAction();
                }
            } catch (Exception ignore) {
            }
        });

        // Cancel dismisses without any callback, unlike the later and close paths, which report
        // mode 2.
        cancelText.setOnClickListener(view -> {
            dismiss();
        });

        laterText.setOnClickListener(view -> {
            if (null != listener) listener.onNext(2);
            dismiss();
        });

        // The text button reports mode 1 but leaves the popup open; closing it is left to the
        // listener.
        buttonLayout.setOnClickListener(view -> {
            if (null != listener) listener.onNext(1);
        });

        closeImage.setOnClickListener(view -> {
            handleCloseAction();
        });

        startRotation();
    }

    private void bindData() {
        try {
            if (this.taskCenterInfo != null) {
                // Points are divided by 100000 to get yuan, so "250000" yields 2.5 before
                // formatting. A non-numeric point throws here, the exception is caught, and every
                // view is left as it was.
                String yuanText = " ≈ " + AmountUtils.formatAmount(Double.parseDouble(this.taskCenterInfo.getPoint()) / 100000d) + "元";
                moneyText.setText(this.taskCenterInfo.getPoint() + yuanText);

                // Status 1 shows the text button, filled with limit, times and limit again. Status
                // 2 shows the receive image, and any other status shows the tomorrow image.
                if (this.taskCenterInfo.getStatus() == 1) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    actionImage.setVisibility(View.GONE);
                    buttonText.setText(context.getString(R.string.msg_bank_button_text, this.taskCenterInfo.getLimit(),
                            this.taskCenterInfo.getTimes(), this.taskCenterInfo.getLimit()));
                } else if (this.taskCenterInfo.getStatus() == 2) {
                    buttonLayout.setVisibility(View.GONE);
                    actionImage.setVisibility(View.VISIBLE);
                    actionImage.setImageResource(R.mipmap.btn_bank_receive);
                } else {
                    buttonLayout.setVisibility(View.GONE);
                    actionImage.setVisibility(View.VISIBLE);
                    actionImage.setImageResource(R.mipmap.btn_bank_tomorrow);
                }
            }
        } catch (Exception ignore) {
        }
    }

    // The first close only reveals the notice; later closes leave the popup.
    private void handleCloseAction() {
        try {
            // The shown-notice flag lives in AppConfig, so whether the notice appears depends on
            // that shared setting rather than on this popup instance.
            if (!AppConfig.getInstance().isBankNoticeShown()) {
                AppConfig.getInstance().setBankNoticeShown(true);
                noticeLayout.setVisibility(View.VISIBLE);
            } else {
                if (null != listener) listener.onNext(2);
                dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    private void startRotation() {
        try {
            // Spins the background about its own centre, one full turn every 5 s at constant
            // speed, until stopRotation runs.
            rotateAnimation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(5000);//设置动画持续周期
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);//设置重复次数
            rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
            rotateAnimation.setInterpolator(new LinearInterpolator());
            bgImage.startAnimation(rotateAnimation);
        } catch (Exception ignore) {
        }
    }

    private void stopRotation() {
        try {
            if (null != rotateAnimation) rotateAnimation.cancel();
            rotateAnimation = null;
            bgImage.clearAnimation();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stops the endless background rotation once the popup is gone. stopRotation also clears
        // the stored animation, so a second call is harmless.
        stopRotation();
    }

    @Override
    protected int getMaxWidth() {
        // Returning the window width lets the popup grow to the full width of the window.
        return XPopupUtils.getWindowWidth(getContext());
    }

    public void setListener(OnBankActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_yb_bank;
    }

    /**
     * Stores the info and rebinds. Before onCreate the views are null, so bindData's exception is
     * swallowed, and onCreate's own bindData later uses the stored info.
     */
    public void setTaskInfo(TaskCenterInfo taskCenterInfo) {
        this.taskCenterInfo = taskCenterInfo;
        bindData();
    }

    /**
     * onNext receives 1 from the action image and the text button. It receives 2 from the later
     * text, and from close once the notice has been shown.
     */
    public interface OnBankActionListener {
        void onNext(int mode);
    }

}
