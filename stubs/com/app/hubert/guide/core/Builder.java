// Stand-in for NewbieGuide's builder.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    private final Activity activity;
    private String label = "";
    private boolean alwaysShow = false;
    private final List<GuidePage> pages = new ArrayList<>();
    private OnGuideChangedListener listener;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** The guide's label; a label already shown is not shown again unless alwaysShow(true). */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the guide. */
    public void show() {
        // Unlike NewbieGuide, which throws on a missing label and returns the Controller, this
        // stub returns nothing and checks nothing.
        new Controller(activity, label, alwaysShow, pages, listener).show();
    }
}
