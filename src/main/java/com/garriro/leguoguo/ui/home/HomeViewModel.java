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
    public MutableLiveData<HomeConfig> homeConfig = new MutableLiveData<>();
    public MutableLiveData<TaskCenterInfo> taskCenterInfo = new MutableLiveData<>();

    public LiveData<ConfigInfo> getConfigInfo() {
        return configInfo;
    }

    public void loadData() {
        ApiClient.getInstance().getConfigInfo(new ApiCallback<BaseData<ConfigInfo>>() {
            @Override
            public void onSuccess(BaseData<ConfigInfo> data) {
                configInfo.setValue(data.getData());
            }

            @Override
            public void onFailed(BaseData<ConfigInfo> data) {
                configInfo.setValue(null);
            }

            @Override
            public void onError(int code, String msg) {
                configInfo.setValue(null);
            }
        });
        if (AppConfig.getInstance().isLogin()) {
            loadHomeConfig();
            loadTaskCenter();
        }
    }

    public void loadHomeConfig() {
        ApiClient.getInstance().getHomeConfig(new ApiCallback<BaseData<HomeConfig>>() {
            @Override
            public void onSuccess(BaseData<HomeConfig> data) {
                homeConfig.setValue(data.getData());
            }

            @Override
            public void onFailed(BaseData<HomeConfig> data) {
                homeConfig.setValue(null);
            }

            @Override
            public void onError(int code, String msg) {
                homeConfig.setValue(null);
            }
        });
    }

    public void loadTaskCenter() {
        ApiClient.getInstance().getChestTaskCenter(new ApiCallback<BaseData<TaskCenterInfo>>() {
            @Override
            public void onSuccess(BaseData<TaskCenterInfo> data) {
                taskCenterInfo.setValue(data.getData());
            }

            @Override
            public void onFailed(BaseData<TaskCenterInfo> data) {
                taskCenterInfo.setValue(null);
            }

            @Override
            public void onError(int code, String msg) {
                taskCenterInfo.setValue(null);
            }
        });
    }
}
