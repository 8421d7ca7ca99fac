/*
 * Shows a popup from the lack_balance layout with an ad slot, a confirm control and a close
 * button. Confirm does nothing while ClickLimitManager reports the current ad view as limited;
 * otherwise it dismisses and then calls the listener's onConfirm. Close only dismisses. setAdView
 * and hideAd make both controls visible and depend on the views looked up in onCreate.
 */
package com.garriro.leguoguo.ui.popup;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.manager.ClickLimitManager;

public class LackBalancePopup extends CenterPopupView {

    private TextView tvConfirm;
    private FrameLayout adContainer;
    private ImageView btnClose;
    private DialogListener listener;
    private View adView;

    public LackBalancePopup(Activity activity) {
        super(activity);
    }

    public void setPopupListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Must follow onCreate; the passed view replaces the slot's contents and becomes the view the
     * click limit checks.
     */
    public void setAdView(View view) {
        adView = view;
        adContainer.removeAllViews();
        adContainer.addView(view);
        tvConfirm.setVisibility(VISIBLE);
        btnClose.setVisibility(VISIBLE);
    }

    public void hideAd() {
        adContainer.setVisibility(GONE);
        tvConfirm.setVisibility(VISIBLE);
        btnClose.setVisibility(VISIBLE);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        btnClose = findViewById(R.id.btn_close);
        // The confirm control is found by the iv_close id, the plain close button by btn_close.
        tvConfirm = findViewById(R.id.iv_close);
        adContainer = findViewById(R.id.advert_container);
        tvConfirm.setOnClickListener(this::onConfirmClick);
        btnClose.setOnClickListener(this::onCloseClick);
    }

    private void onConfirmClick(View view) {
        if (ClickLimitManager.getInstance().isClickLimited(adView)) {
            return;
        }
        // The listener runs only after dismiss, and never when the click limit applies.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCloseClick(View view) {
        // This path has no click-limit check and no listener call.
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.lack_balance;
    }

}
