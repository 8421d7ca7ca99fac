// Stand-in for NewbieGuide's tip layout placed beside a highlight.
package com.app.hubert.guide.model;

/** A layout shown below (Gravity.BOTTOM) or above (Gravity.TOP) its highlight. */
public class RelativeGuide {

    public int layout;
    public int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }
}
