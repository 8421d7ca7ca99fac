// Stand-in for XPopup's LoadingPopupView: a small spinner with "加载中..." text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    public LoadingPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // Never inflated, since createContentView builds the views in code; the library inflates
        // its own loading layout resource here.
        return 0;
    }

    @Override
    protected View createContentView() {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * density);
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(getContext());
        layout.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

        TextView text = new TextView(getContext());
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, (int) (10 * density), 0, 0);
        layout.addView(text);
        return layout;
    }
}
