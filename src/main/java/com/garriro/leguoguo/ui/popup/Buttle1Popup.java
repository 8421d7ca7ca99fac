/*
 * Center dialog showing a cash amount and a point amount given at construction. onCreate hides the
 * cash row when its amount is empty, otherwise shows it as +amount元, and shows points as +point,
 * or +0 when empty. Confirm reaches the listener without dismissing, so the listener decides when
 * the popup closes.
 */
package com.garriro.leguoguo.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;

/**
 * Bubble / chest reward preview: the cash row (hidden without an amount) and the point row.
 * Confirm means "watch the ad"; close dismisses and cancels.
 */
public class Buttle1Popup extends CenterPopupView {

    private String coin;
    private String point;
    /**
     * Optional: with none set, confirm does nothing and close only dismisses.
     */
    private DialogListener listener;

    public Buttle1Popup(Context context, String coin, String point) {
        super(context);
        this.coin = coin;
        this.point = point;
    }

    public void setPopupListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_buttle1;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A view missing from the layout skips the text setup silently, but the click listeners
        // below are still attached.
        try {
            LinearLayout coinLayout = findViewById(R.id.ll_buttle_coin);
            TextView coinText = findViewById(R.id.tv_buttle_coin);
            TextView pointText = findViewById(R.id.tv_buttle_point);
            if (TextUtils.isEmpty(coin)) {
                coinLayout.setVisibility(GONE);
            } else {
                // Example: coin 0.3 shows +0.3元; the text is not reformatted.
                coinText.setText("+" + coin + "元");
            }
            pointText.setText("+" + (TextUtils.isEmpty(point) ? "0" : point));
        } catch (Exception e) {
        }
        // These lookups are outside the try, so both buttons must exist in popup_buttle1.
        findViewById(R.id.tv_buttle_confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.tv_buttle_close).setOnClickListener(this::onCloseClick);
    }

    /**
     * Does not dismiss: the popup stays open while the listener acts.
     */
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCloseClick(View view) {
        // Dismiss is requested before onCancel runs.
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
