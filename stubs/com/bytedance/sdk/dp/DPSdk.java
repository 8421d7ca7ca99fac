// Stand-in for the Pangle content SDK entry point (com.bytedance.sdk.dp.DPSdk).
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DPSdk {

    private static boolean started = false;

    public static boolean isStartSuccess() {
        return started;
    }

    /**
     * Marks the SDK started and runs onStarted, both posted on the main thread.
     */
    public static void start(Context context, Runnable onStarted) {
        new Handler(Looper.getMainLooper()).post(() -> {
            started = true;
            if (onStarted != null) {
                onStarted.run();
            }
        });
    }

    public static IDPWidget createDraw(DPWidgetDrawParams params) {
        DPDrawFragment fragment = new DPDrawFragment();
        fragment.params = params;
        return fragment;
    }
}
