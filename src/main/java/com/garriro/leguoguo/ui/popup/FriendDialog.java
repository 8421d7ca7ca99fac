/*
 * Shows a non-cancellable dialog with a friend's nickname and avatar, a close icon and a pulsing
 * receive button. The constructor only stores the two values. onCreate runs on the first show; it
 * inflates the layout, finds the views and fills them, so the button exists before show starts the
 * scale animator. Close and receive both dismiss and report to the optional DialogListener: close
 * calls onCancel and receive calls onConfirm. The animator lives from each show until the next
 * dismiss.
 */
package com.garriro.leguoguo.ui.popup;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garriro.leguoguo.R;
import com.garriro.leguoguo.utils.ImageLoader;

public class FriendDialog extends Dialog {

    private ImageView closeImage;
    private ImageView receiveButton;
    private DialogListener listener;
    private ValueAnimator scaleAnimator;
    private ImageView avatarImage;
    private TextView nameText;
    private String nickname;
    private String avatarUrl;

    public FriendDialog(Context context, String avatarUrl, String nickname) {
        super(context);
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
    }

    public void close() {
        this.dismiss();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_friend);

        try {
            // Clears the default window background so only the layout's own drawing shows. A
            // failure here is ignored and the dialog still opens.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception ignore) {
        }

        // With both turned off, the back key and outside taps do nothing, so only the two buttons
        // or close() end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        bindViews();

        bindData();
    }

    private void bindViews() {
        closeImage = findViewById(R.id.imgClose);
        closeImage.setOnClickListener(view -> {
            onCloseClicked(view);
        });

        receiveButton = findViewById(R.id.iv_receive);
        receiveButton.setOnClickListener(view -> {
            onReceiveClicked(view);
        });

        avatarImage = findViewById(R.id.imgAvatar);
        nameText = findViewById(R.id.tv_name);
    }

    private void onCloseClicked(View view) {
        dismiss();
        if (null != listener) listener.onCancel();
    }

    private void onReceiveClicked(View view) {
        // Receive notifies before dismissing, while close dismisses first. Keep that order in mind
        // if a listener inspects the dialog's state.
        if (null != listener) listener.onConfirm();
        dismiss();
    }

    private void bindData() {
        nameText.setText(nickname);
        ImageLoader.loadImage(getContext(), avatarUrl, avatarImage);
    }

    @Override
    public void show() {
        super.show();

        // Ends any animator left from an earlier show, so two animators never drive the button's
        // scale at once.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.end();
        }

        scaleAnimator = ValueAnimator.ofFloat(0.9f, 1);
        scaleAnimator.setDuration(300);
        // Infinite reverse repeats swing the button 0.9 → 1 → 0.9, one full pulse every 600 ms.
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.addUpdateListener(valueAnimator -> applyScale(valueAnimator));
        scaleAnimator.start();
    }

    private void applyScale(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        receiveButton.setScaleX(value);
        receiveButton.setScaleY(value);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Without this end call, the infinite animator would keep running and updating the button
        // after the dialog is gone.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.end();
        }
    }

}
