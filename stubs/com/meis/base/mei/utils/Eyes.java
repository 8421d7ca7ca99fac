// Stand-in for MeiBase's status-bar helper.
package com.meis.base.mei.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Eyes {

    /**
     * Status bar set-up for a page: hideStatusBarBackground = transparent bar with the content
     * drawn under it, otherwise a plain bar (white with dark icons, black with light ones);
     * lightStatusBar = dark icons for a light page (API 23+).
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground, boolean lightStatusBar) {
        try {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (lightStatusBar) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            if (hideStatusBarBackground) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.setStatusBarColor(lightStatusBar ? Color.WHITE : Color.BLACK);
            }
            decor.setSystemUiVisibility(flags);
        } catch (Exception e) {
        }
    }
}
