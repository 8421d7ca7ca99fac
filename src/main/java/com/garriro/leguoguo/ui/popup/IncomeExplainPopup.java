/*
 * Shows a scrollable explanation text with a slot for an ad view. The close control dismisses
 * unless ClickLimitManager reports the current ad view as limited. setAdView fills the slot and
 * hideAd hides it; both reveal the close control and need the views found in onCreate.
 */
package com.garriro.leguoguo.ui.popup;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.pangrowthsdk.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.manager.ClickLimitManager;

public class IncomeExplainPopup extends CenterPopupView {

    private TextView tvClose;
    private FrameLayout adContainer;
    private View adView;

    public IncomeExplainPopup(Activity activity) {
        super(activity);
    }

    /**
     * Must follow onCreate; the view replaces anything in the slot and becomes the one the
     * click-limit check receives.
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
    }

    private void initViews() {
        tvClose = findViewById(com.garriro.leguoguo.R.id.iv_close);
        // This id comes from the imported SDK R class, unlike the others, which use the app's R.
        TextView tvContent = findViewById(R.id.tv_content);
        // Lets long content scroll inside the TextView itself.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        adContainer = findViewById(com.garriro.leguoguo.R.id.advert_container);
        tvClose.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        // Before setAdView the checked view is null.
        if (ClickLimitManager.getInstance().isClickLimited(adView)) {
            return;
        }
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return com.garriro.leguoguo.R.layout.income_explain_popup;
    }

}
