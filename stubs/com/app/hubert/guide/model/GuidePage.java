// Stand-in for NewbieGuide's guide page.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    private final List<HighLight> highLights = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** Adds a highlight on view; round = corner radius, padding = extra px around the view. */
    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
        highLights.add(new HighLight(view, round, padding, options));
        return this;
    }

    /** Adds a highlight on view with a tip layout placed beside it. */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        return addHighLightWithOptions(view, shape, round, padding,
                new HighlightOptions.Builder().setRelativeGuide(relativeGuide).build());
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }
}
