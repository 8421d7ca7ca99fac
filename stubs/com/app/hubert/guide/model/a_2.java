// Stand-in for NewbieGuide's guide page (named com.app.hubert.guide.model.a_2 in the app).
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final List<HighLight> highLights = new ArrayList<>();

    public static a_2 a() {
        return new a_2();
    }

    /** Adds a highlight on view; round = corner radius, padding = extra px around the view. */
    public a_2 a(View view, HighLight.Shape shape, int round, int padding, b options) {
        highLights.add(new HighLight(view, round, padding, options));
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }
}
