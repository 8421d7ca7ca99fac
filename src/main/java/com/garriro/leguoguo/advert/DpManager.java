/*
 * A singleton that creates the content SDK's draw widget. Any exception from the SDK turns into a
 * null return, so callers must check for null.
 */
package com.garriro.leguoguo.advert;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;

public class DpManager {

    private static DpManager instance;

    public static synchronized DpManager getInstance() {
        if (instance == null) {
            instance = new DpManager();
        }
        return instance;
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        try {
            // Exceptions are caught here and not passed on to the caller.
            return DPSdk.createDraw(params);
        } catch (Exception e) {
            return null;
        }
    }
}
