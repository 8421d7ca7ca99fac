// Stand-in for NewbieGuide's highlight options (named com.app.hubert.guide.model.b in the app).
package com.app.hubert.guide.model;

import android.view.View;

/**
 * What a highlight does: a click listener for taps on it, and/or a tip layout placed below
 * (Gravity.BOTTOM) or above (Gravity.TOP) it.
 */
public class b {

    private View.OnClickListener onClickListener;
    private int tipLayoutRes;
    private int tipGravity;

    private b() {
    }

    protected b(int tipLayoutRes, int tipGravity) {
        this.tipLayoutRes = tipLayoutRes;
        this.tipGravity = tipGravity;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /** 0 = no tip. */
    public int getTipLayoutRes() {
        return tipLayoutRes;
    }

    public int getTipGravity() {
        return tipGravity;
    }

    /** Builder of options. */
    public static class a_2 {
        private View.OnClickListener onClickListener;

        public a_2 a(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public b a() {
            b options = new b();
            options.onClickListener = onClickListener;
            return options;
        }
    }
}
