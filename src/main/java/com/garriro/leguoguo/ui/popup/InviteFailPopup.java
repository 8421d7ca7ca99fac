/*
 * Shows an invite failure message given at construction, with an ad slot and a close control
 * guarded by the click-limit check on the current ad view. setAdView and hideAd both reveal the
 * close control and work only after onCreate has found the views.
 */
package com.garriro.leguoguo.ui.popup;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.manager.ClickLimitManager;

public class InviteFailPopup extends CenterPopupView {

    private TextView tvClose;
    private TextView tvInfo;
    private FrameLayout adContainer;
    private View adView;
    private String message;

    public InviteFailPopup(Activity activity, String msg) {
        super(activity);
        message = msg;
    }

    /**
     * Replaces any earlier ad view and makes it the one the click limit checks.
     */
    public void setAdView(View view) {
        adView = view;
        adContainer.removeAllViews();
        adContainer.addView(view);
        tvClose.setVisibility(VISIBLE);
    }

    public void hideAd() {
        adContainer.setVisibility(GONE);
        tvClose.setVisibility(VISIBLE);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        // The message is applied only after the views are found; a null message leaves the text
        // empty.
        showMessage();
    }


    private void initViews() {
        tvClose = findViewById(R.id.iv_close);
        tvInfo = findViewById(R.id.tv_info);
        adContainer = findViewById(R.id.advert_container);
        tvClose.setOnClickListener(this::onCloseClick);

    }

    private void onCloseClick(View view) {
        // Returns early while the manager reports the current ad view as limited; that view is
        // null before setAdView.
        if (ClickLimitManager.getInstance().isClickLimited(adView)) {
            return;
        }
        dismiss();
    }

    private void showMessage() {
        tvInfo.setText(message);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.invite_popup_fail;
    }

}
