/*
 * Shows an invite tip with an ad slot and two controls. The confirm control, unless the click
 * limit applies to the current ad view, dismisses and then notifies the listener. The close button
 * only dismisses. setAdView and hideAd show both controls and need the views found in onCreate.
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

public class InviteTipPopup extends CenterPopupView {

    private TextView tvConfirm;
    private FrameLayout adContainer;
    private ImageView btnClose;
    private DialogListener listener;
    private View adView;

    public InviteTipPopup(Activity activity) {
        super(activity);
    }

    /**
     * Must follow onCreate; the view replaces the slot's contents and becomes the view the click
     * limit checks.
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


    public void setPopupListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.invite_popup_tip;
    }

    private void initViews() {
        // The confirm control uses the iv_close id, while btn_close is the plain close button.
        tvConfirm = findViewById(R.id.iv_close);
        adContainer = findViewById(R.id.advert_container);
        btnClose = findViewById(R.id.btn_close);
        tvConfirm.setOnClickListener(this::onConfirmClick);
        btnClose.setOnClickListener(this::onCloseClick);
    }

    private void onConfirmClick(View view) {
        if (ClickLimitManager.getInstance().isClickLimited(adView)) {
            return;
        }
        // The listener is called after dismiss is requested, and only when the click limit did not
        // apply.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCloseClick(View view) {
        // Closing never checks the click limit or calls the listener.
        dismiss();
    }

}
