/*
 * Blocks clicks on a view for 1.5 s after the first time isClickLimited is asked about it. Each
 * later attach to a window restarts that window. Views are held as weak keys, so views that are
 * otherwise unreferenced drop out of the map.
 */
package com.garriro.leguoguo.manager;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 防误触：广告控件展示后的一小段时间内点击无效。
 */
public class ClickLimitManager {

    private static final long GUARD_TIME = 1500;

    private static ClickLimitManager instance;

    /** 每个控件首次出现（或重新挂到窗口）的时间 */
    private final Map<View, Long> shownTimes = new WeakHashMap<>();

    public static synchronized ClickLimitManager getInstance() {
        if (instance == null) {
            instance = new ClickLimitManager();
        }
        return instance;
    }

    /**
     * Example: first called at t=0 it stores 0 and returns true (0 < 1500); called at t=1600 it
     * returns false. So the first click on a view not seen before is always blocked.
     */
    public boolean isClickLimited(View view) {
        if (view == null) {
            return false;
        }
        Long shownTime = shownTimes.get(view);
        if (shownTime == null) {
            shownTime = SystemClock.uptimeMillis();
            shownTimes.put(view, shownTime);
            // Registered only on the first query for a view, since later queries find a stored
            // time.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    shownTimes.put(v, SystemClock.uptimeMillis());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return SystemClock.uptimeMillis() - shownTime < GUARD_TIME;
    }
}
