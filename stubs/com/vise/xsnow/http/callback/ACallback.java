// Stand-in for ViseHttp's request callback (com.vise.xsnow.http.callback.ACallback).
package com.vise.xsnow.http.callback;

public abstract class ACallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);
}
