/*
 * Asks ApiClient for the popups set for a page key and, on success, builds one GuafenPopup per
 * entry from its id, url, title, image and mode, then passes each to PopupUtil.show in list order.
 * A failed request, missing data or a finishing activity shows nothing.
 */
package com.garriro.leguoguo.manager;

import android.app.Activity;

import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.PopupInfo;
import com.garriro.leguoguo.ui.popup.GuafenPopup;
import com.garriro.leguoguo.utils.PopupUtil;

import java.util.List;

/**
 * 页面弹窗：拉取服务端为该页面配置的弹窗，逐个以 GuafenPopup 展示。
 */
public class PopupManager {

    private static PopupManager instance;

    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    public void show(Activity activity, String key) {
        if (activity == null) {
            return;
        }
        ApiClient.getInstance().getPagePopups(key, new ApiCallback<BaseData<List<PopupInfo>>>() {
            @Override
            public void onSuccess(BaseData<List<PopupInfo>> data) {
                // The activity may have finished while the request was in flight; popups are then
                // skipped.
                if (data == null || data.getData() == null || activity.isFinishing()) {
                    return;
                }
                try {
                    // Popups are created in the server's list order; whether they stack or queue
                    // is decided by PopupUtil.show.
                    for (PopupInfo info : data.getData()) {
                        GuafenPopup popup = new GuafenPopup(activity, info.getId(), info.getUrl(),
                                info.getTitle(), info.getImage(), info.getMode());
                        PopupUtil.show(activity, popup, false);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(BaseData<List<PopupInfo>> data) {
                //没有弹窗时不提示
            }
        });
    }
}
