package com.garriro.leguoguo.widget;

import com.app.hubert.guide.model.RelativeGuide;

/**
 * Guide tip: the layout shown beside a guide highlight, below it (Gravity.BOTTOM) or above it
 * (Gravity.TOP).
 */
public class GuideTipView extends RelativeGuide {

    public GuideTipView(int layoutRes, int gravity) {
        super(layoutRes, gravity);
    }
}
