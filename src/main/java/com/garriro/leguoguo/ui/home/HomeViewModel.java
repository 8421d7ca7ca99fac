/*
 * Issues the home requests through ApiClient and publishes each result into its own LiveData
 * through the shared into adapter. The app config is always fetched. The bubble config and the
 * chest task center are fetched only when AppConfig reports a signed-in user. Observers receive
 * null on failure and must treat it as a failed load.
 */
package com.garriro.leguoguo.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.base.BaseViewModel;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.ConfigInfo;
import com.garriro.leguoguo.bean.HomeConfig;
import com.garriro.leguoguo.bean.TaskCenterInfo;

/**
 * Home data: app config, bubble config and the chest row. A failed request delivers null.
 */
public class HomeViewModel extends BaseViewModel {

    private final MutableLiveData<ConfigInfo> configInfo = new MutableLiveData<>();
    /**
     * Public and mutable, unlike configInfo, so outside code can also set these.
     */
    public MutableLiveData<HomeConfig> homeConfig = new MutableLiveData<>();
    public MutableLiveData<TaskCenterInfo> taskCenterInfo = new MutableLiveData<>();

    public LiveData<ConfigInfo> getConfigInfo() {
        return configInfo;
    }

    public void loadData() {
        ApiClient.getInstance().getConfigInfo(into(configInfo));
        // Signed-out users get only the config; homeConfig and taskCenterInfo keep whatever value
        // they held before.
        if (AppConfig.getInstance().isLogin()) {
            loadHomeConfig();
            loadTaskCenter();
        }
    }

    /**
     * Also callable alone to refresh; a failure sets homeConfig to null.
     */
    public void loadHomeConfig() {
        ApiClient.getInstance().getHomeConfig(into(homeConfig));
    }

    public void loadTaskCenter() {
        ApiClient.getInstance().getChestTaskCenter(into(taskCenterInfo));
    }

    /** Delivers the answer's data, or null when the request failed. */
    private static <T> ApiCallback<BaseData<T>> into(MutableLiveData<T> liveData) {
        return new ApiCallback<BaseData<T>>() {
            @Override
            public void onSuccess(BaseData<T> data) {
                // setValue must run on the main thread, so these callbacks must be delivered
                // there. A success whose data is null also publishes null and looks the same as a
                // failure.
                liveData.setValue(data.getData());
            }

            @Override
            public void onFailed(BaseData<T> data) {
                // Both failure paths publish null, overwriting any earlier good value.
                liveData.setValue(null);
            }

            @Override
            public void onError(int code, String msg) {
                liveData.setValue(null);
            }
        };
    }
}
