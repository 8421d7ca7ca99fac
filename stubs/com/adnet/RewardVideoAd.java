// Stand-in for the reward-video ad network SDK: a plain full-window "广告" overlay.
package com.adnet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.UUID;

public class RewardVideoAd {

    public interface Listener {
        void onShow();

        void onReward(String source, String transId);

        void onClose();
    }

    /**
     * Shows the overlay, then onShow, onReward and (after removing the overlay) onClose, each
     * posted on the main looper.
     */
    public static void play(Activity activity, String position, Listener l) {
        Handler handler = new Handler(Looper.getMainLooper());
        ViewGroup root = null;
        TextView adView = null;
        try {
            root = activity.findViewById(android.R.id.content);
            adView = new TextView(activity);
            adView.setText("广告");
            adView.setTextColor(Color.WHITE);
            adView.setTextSize(24);
            adView.setGravity(Gravity.CENTER);
            adView.setBackgroundColor(Color.BLACK);
            adView.setClickable(true);
            root.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
        }
        final ViewGroup parent = root;
        final TextView overlay = adView;
        handler.post(() -> {
            if (l != null) l.onShow();
            handler.post(() -> {
                if (l != null) l.onReward("stub", UUID.randomUUID().toString());
                handler.post(() -> {
                    try {
                        if (parent != null && overlay != null) parent.removeView(overlay);
                    } catch (Exception e) {
                    }
                    if (l != null) l.onClose();
                });
            });
        });
    }
}
