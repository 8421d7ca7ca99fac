/*
 * The base class for ApiClient callbacks. ApiClient.deliver calls onResponse with the parsed
 * reply, or onError with code -1 for local failures. onResponse treats a reply as a success only
 * if it is a BaseData with status true and code 200; anything else goes to onFailed, which toasts
 * the server message. onSuccess passes the reply on to handleData, which does nothing unless it is
 * overridden.
 */
package com.garriro.leguoguo.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.ui.mine.LogUtil;

/**
 * ApiClient 的回调：onResponse 按 status/code 分到 onSuccess 或 onFailed，网络错误走 onError。
 */
public abstract class ApiCallback<T> {

    public void onResponse(T t) {
        // For example, status true with code 500 goes to onFailed, and so does status false with
        // code 200.
        if (t instanceof BaseData && ((BaseData) t).isStatus() && ((BaseData) t).getCode() == 200) {
            onSuccess(t);
        } else {
            onFailed(t);
        }
    }

    public void onSuccess(T t) {
        handleData(t);
    }

    public void onFailed(T t) {
        // A reply that is not a BaseData, or that has an empty message, fails silently.
        if (t instanceof BaseData && !TextUtils.isEmpty(((BaseData) t).getMessage())) {
            ToastUtils.showShort(((BaseData) t).getMessage());
        }
    }

    public void onError(int code, String msg) {
        LogUtil.log("api error " + code + ": " + msg);
    }

    public void handleData(Object data) {
    }
}
