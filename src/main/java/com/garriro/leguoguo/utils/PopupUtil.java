/*
 * Shows a centred custom popup through XPopup; tapping outside closes it only when asked. Any
 * exception while building or showing the popup is swallowed.
 */
package com.garriro.leguoguo.utils;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class PopupUtil {

    public static void show(Context context, CenterPopupView popup, boolean dismissOnTouchOutside) {
        try {
            new XPopup.Builder(context)
                    .dismissOnTouchOutside(dismissOnTouchOutside)
                    .asCustom(popup)
                    .show();
        } catch (Exception e) {
        }
    }
}
