// Stand-in for NewbieGuide's entry point and builder (named com.app.hubert.guide.b_2 in the app).
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.model.a_2;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private final Activity activity;
    private String label = "";
    private boolean alwaysShow = false;
    private final List<a_2> pages = new ArrayList<>();
    private com.app.hubert.guide.a.b listener;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    /** The guide's label; a label already shown is not shown again unless a(true). */
    public b_2 a(String label) {
        this.label = label;
        return this;
    }

    public b_2 a(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public b_2 a(a_2 page) {
        pages.add(page);
        return this;
    }

    public b_2 a(com.app.hubert.guide.a.b listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the guide. */
    public void b() {
        new com.app.hubert.guide.core.b(activity, label, alwaysShow, pages, listener).show();
    }
}
