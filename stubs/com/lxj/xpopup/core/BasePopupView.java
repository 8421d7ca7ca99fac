// Stand-in for XPopup's BasePopupView: a dimmed full-window overlay on the activity's content view.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {

    private XPopupCallback callback;
    private boolean dismissOnTouchOutside = true;
    private boolean dismissOnBackPressed = true;
    private boolean created = false;
    private boolean showing = false;
    private boolean downOutside = false;
    private View contentView;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Set by XPopup.Builder; a popup shown without a builder keeps the defaults (both allowed). */
    public void setPopupOptions(XPopupCallback callback, boolean dismissOnTouchOutside, boolean dismissOnBackPressed) {
        this.callback = callback;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.dismissOnBackPressed = dismissOnBackPressed;
    }

    protected abstract int getImplLayoutId();

    /** The popup's content; by default the impl layout. */
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Largest content width in px; 0 = no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Takes the popup off the screen without callbacks. */
    public void onDestroy() {
        showing = false;
        removeFromParent();
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return this;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return this;
        }
        if (!created) {
            created = true;
            contentView = createContentView();
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            FrameLayout.LayoutParams lp = params == null
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : (FrameLayout.LayoutParams) generateLayoutParams(params);
            lp.gravity = Gravity.CENTER;
            addView(contentView, lp);
            onCreate();
            if (callback != null) callback.onCreated();
        }
        // From here the popup is added and onShow fires at once, with no show animation; XPopup
        // animates the popup in and reports onShow when that animation ends.
        if (callback != null) callback.beforeShow();
        removeFromParent();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        onShow();
        if (callback != null) callback.onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        // Removed at once with no dismiss animation, unlike XPopup, which animates out before
        // removing the view and calling onDismiss.
        removeFromParent();
        onDismiss();
        if (callback != null) callback.onDismiss();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = getMaxWidth();
        if (contentView != null && maxWidth > 0 && contentView.getMeasuredWidth() > maxWidth) {
            contentView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean outside = contentView == null || event.getX() < contentView.getLeft() || event.getX() > contentView.getRight()
                || event.getY() < contentView.getTop() || event.getY() > contentView.getBottom();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downOutside = outside;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (downOutside && outside && dismissOnTouchOutside) {
                dismiss();
            }
            downOutside = false;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                boolean handled = callback != null && callback.onBackPressed();
                if (!handled && dismissOnBackPressed) {
                    dismiss();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
