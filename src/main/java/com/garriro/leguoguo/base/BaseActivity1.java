/*
 * Fixes the setup order for activities: onCreate sets mContext, inflates getLayoutId(), then calls
 * initViews. Views therefore exist inside initViews, and subclass code after super.onCreate sees
 * them ready.
 */
package com.garriro.leguoguo.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity1 extends AppCompatActivity {

    /**
     * Set to this in onCreate and used where a Context or Activity is needed, for example for
     * toasts.
     */
    protected Activity mContext;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        initViews();
    }
}
