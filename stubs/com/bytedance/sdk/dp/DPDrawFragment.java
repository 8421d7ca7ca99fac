// Stand-in for the Pangle content SDK draw-feed page: a plain dark "视频" view reporting play/pause.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class DPDrawFragment extends Fragment implements IDPWidget {

    DPWidgetDrawParams params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows a fixed label on a dark background, where the SDK's draw fragment shows its
        // scrolling video feed.
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setBackgroundColor(Color.parseColor("#1A1A1A"));
        TextView label = new TextView(inflater.getContext());
        label.setText("视频");
        label.setTextColor(Color.WHITE);
        label.setTextSize(18);
        layout.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (params != null && params.listener != null) {
            // Reports play on each resume, with a map holding only a title, rather than on real
            // video playback.
            params.listener.onDPVideoPlay(videoInfo());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (params != null && params.listener != null) {
            params.listener.onDPVideoPause(videoInfo());
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /** Stops all reporting. */
    @Override
    public void destroy() {
        params = null;
    }

    private Map<String, Object> videoInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("title", "视频");
        return map;
    }
}
