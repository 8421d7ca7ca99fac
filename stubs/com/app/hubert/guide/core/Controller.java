// Stand-in for NewbieGuide's controller: a dimmed overlay.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

public class Controller {

    private static final String PREFS = "newbie_guide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> pages;
    private final OnGuideChangedListener listener;
    private GuideLayout guideLayout;

    public Controller(Activity activity, String label, boolean alwaysShow, List<GuidePage> pages, OnGuideChangedListener listener) {
        this.activity = activity;
        this.label = label;
        this.alwaysShow = alwaysShow;
        this.pages = pages;
        this.listener = listener;
    }

    /** Puts the first page on the activity, unless the label was shown before and not alwaysShow. */
    public void show() {
        try {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if ((!alwaysShow && prefs.getBoolean(label, false)) || pages.isEmpty() || guideLayout != null) {
                return;
            }
            ViewGroup root = activity.findViewById(android.R.id.content);
            guideLayout = new GuideLayout(activity);
            root.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            prefs.edit().putBoolean(label, true).apply();
            // Only the first page is ever shown: nothing here moves on to the next page, unlike
            // NewbieGuide, which shows the pages one after another.
            guideLayout.setPage(pages.get(0).getHighLights());
            if (listener != null) listener.onShowed(this);
        } catch (Exception e) {
        }
    }

    /** Removes the guide; pages not yet shown are not shown. */
    public void remove() {
        if (guideLayout == null) {
            return;
        }
        try {
            ViewGroup parent = (ViewGroup) guideLayout.getParent();
            if (parent != null) parent.removeView(guideLayout);
        } catch (Exception e) {
        }
        guideLayout = null;
        if (listener != null) listener.onRemoved(this);
    }

    /** Dims everything but the highlights, places their tips, and passes taps on them on. */
    private static class GuideLayout extends FrameLayout {

        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<HighLight> highLights = new ArrayList<>();
        private final List<View> tips = new ArrayList<>();
        private final List<HighLight> tipOwners = new ArrayList<>();

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            dimPaint.setColor(0xB3000000);
        }

        void setPage(List<HighLight> page) {
            removeAllViews();
            highLights.clear();
            tips.clear();
            tipOwners.clear();
            highLights.addAll(page);
            for (HighLight highLight : page) {
                if (highLight.getOptions() != null && highLight.getOptions().getRelativeGuide() != null) {
                    View tip = LayoutInflater.from(getContext()).inflate(highLight.getOptions().getRelativeGuide().layout, this, false);
                    addView(tip);
                    tips.add(tip);
                    tipOwners.add(highLight);
                }
            }
            requestLayout();
            invalidate();
        }

        /** The highlight's rect in this layout's coordinates, grown by its padding. */
        private RectF rectOf(HighLight highLight) {
            View view = highLight.getView();
            if (view == null) {
                return null;
            }
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationInWindow(own);
            view.getLocationInWindow(target);
            float left = target[0] - own[0] - highLight.getPadding();
            float top = target[1] - own[1] - highLight.getPadding();
            return new RectF(left, top, left + view.getWidth() + 2 * highLight.getPadding(),
                    top + view.getHeight() + 2 * highLight.getPadding());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < tips.size(); i++) {
                View tip = tips.get(i);
                RectF rect = rectOf(tipOwners.get(i));
                if (rect == null) {
                    continue;
                }
                int w = tip.getMeasuredWidth();
                int h = tip.getMeasuredHeight();
                int x = (int) Math.max(0, Math.min(rect.centerX() - w / 2f, getWidth() - w));
                // Only Gravity.TOP puts the tip above the highlight, and any other gravity puts it
                // below, unlike NewbieGuide, which can also place a tip to the left or right.
                int y = tipOwners.get(i).getOptions().getRelativeGuide().gravity == Gravity.TOP
                        ? (int) rect.top - h : (int) rect.bottom;
                tip.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path dim = new Path();
            dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (HighLight highLight : highLights) {
                RectF rect = rectOf(highLight);
                if (rect != null) {
                    Path hole = new Path();
                    hole.addRoundRect(rect, highLight.getRound(), highLight.getRound(), Path.Direction.CW);
                    dim.op(hole, Path.Op.DIFFERENCE);
                }
            }
            canvas.drawPath(dim, dimPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Taps outside a highlight are swallowed and never dismiss the guide, unlike
            // NewbieGuide, where by default a tap anywhere moves to the next page or removes the
            // guide.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (HighLight highLight : highLights) {
                    RectF rect = rectOf(highLight);
                    if (rect != null && rect.contains(event.getX(), event.getY())
                            && highLight.getOptions() != null && highLight.getOptions().getOnClickListener() != null) {
                        highLight.getOptions().getOnClickListener().onClick(highLight.getView());
                        break;
                    }
                }
            }
            return true;
        }
    }
}
