// Stand-in for the reward-video ad network SDK: a plain full-window "广告" overlay, and the network's
// server-side reward callback to the address set in the -Dadnet.reward_callback setting.
package com.adnet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RewardVideoAd {

    /** The reward callback address, as the ad platform's console holds it; unset sends none. */
    public static final String CALLBACK_SETTING = "adnet.reward_callback";

    public interface Listener {
        void onShow();

        void onReward(String source, String transId);

        void onClose();
    }

    /**
     * Shows the overlay, then onShow, onReward and (after removing the overlay) onClose, each
     * posted on the main looper. Before onReward the view is sent to the reward callback (position,
     * transaction id) on a background thread, and onReward follows its answer or failure.
     */
    public static void play(Activity activity, String position, Listener listener) {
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
            if (listener != null) listener.onShow();
            String transId = UUID.randomUUID().toString();
            Runnable reward = () -> {
                if (listener != null) listener.onReward("stub", transId);
                handler.post(() -> {
                    try {
                        if (parent != null && overlay != null) parent.removeView(overlay);
                    } catch (Exception e) {
                    }
                    if (listener != null) listener.onClose();
                });
            };
            String callback = System.getProperty(CALLBACK_SETTING);
            if (callback == null) {
                handler.post(reward);
            } else {
                new Thread(() -> {
                    sendCallback(callback, position, transId);
                    handler.post(reward);
                }).start();
            }
        });
    }

    private static void sendCallback(String callback, String position, String transId) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(callback + "?position="
                    + URLEncoder.encode(position, StandardCharsets.UTF_8.name()) + "&trans_id=" + transId).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
        }
    }
}
