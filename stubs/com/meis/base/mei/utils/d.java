// Stand-in for MeiBase's status-bar helper (com.meis.base.mei.utils.d).
package com.meis.base.mei.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class d {

    /**
     * Status bar set-up for a page: darkIcons = dark icons on a light bar (API 23+);
     * translucent = transparent bar with the content drawn under it, otherwise a plain bar
     * (white with dark icons, black with light ones).
     */
    public static void a(Activity activity, boolean darkIcons, boolean translucent) {
        try {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkIcons) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            if (translucent) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.setStatusBarColor(darkIcons ? Color.WHITE : Color.BLACK);
            }
            decor.setSystemUiVisibility(flags);
        } catch (Exception e) {
        }
    }
}
