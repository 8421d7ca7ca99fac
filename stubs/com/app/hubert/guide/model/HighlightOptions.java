// Stand-in for NewbieGuide's highlight options.
package com.app.hubert.guide.model;

import android.view.View;

/** What a highlight does: a click listener for taps on it, and/or a tip layout placed beside it. */
public class HighlightOptions {

    private View.OnClickListener onClickListener;
    private RelativeGuide relativeGuide;

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /** null = no tip. */
    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }

    /** Builder of options. */
    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
