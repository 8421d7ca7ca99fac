/*
 * Takes a phone number, rejects an empty one with a toast, and sends it to ApiClient.login. On
 * success with a non-empty token it stores the token and the whole LoginInfo as JSON in AppConfig,
 * starts MainActivity with CLEAR_TOP and finishes. Every failure path shows a toast and stays on
 * this screen.
 */
package com.garriro.leguoguo.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garriro.leguoguo.MainActivity;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.base.BaseActivity1;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.LoginInfo;
import com.garriro.leguoguo.utils.ToastUtil;

/**
 * Phone sign-in. The token and the signed-in user are kept in AppConfig.
 */
public class LoginActivity extends BaseActivity1 {

    private EditText phoneEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        phoneEdit = findViewById(R.id.et_phone);
        TextView loginText = findViewById(R.id.tv_login);
        loginText.setOnClickListener(view -> login());
    }

    private void login() {
        // Surrounding spaces are trimmed, so input of only spaces counts as empty; the number is
        // not otherwise checked.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号");
            return;
        }
        ApiClient.getInstance().login(phone, new ApiCallback<BaseData<LoginInfo>>() {
            @Override
            public void onSuccess(BaseData<LoginInfo> data) {
                LoginInfo info = data.getData();
                // A success answer without data or without a token is handled as a failure, before
                // anything is stored.
                if (info == null || TextUtils.isEmpty(info.getToken())) {
                    ToastUtil.show(mContext, "登录失败，请重试");
                    return;
                }
                // Both the token and the user JSON are stored before MainActivity is started.
                AppConfig.getInstance().setToken(info.getToken());
                // The whole LoginInfo is serialized with Gson, so every field it holds is kept,
                // not only the token.
                AppConfig.getInstance().setUserConfig(new Gson().toJson(info));
                // The home page is laid out for the signed-in user only when it is built, so it is built again.
                startActivity(new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Closes the sign-in screen so back does not return to it.
                finish();
            }

            @Override
            public void onFailed(BaseData<LoginInfo> data) {
                // Shows the server's message when there is one, otherwise a generic retry text.
                ToastUtil.show(mContext, data != null && !TextUtils.isEmpty(data.getMessage()) ? data.getMessage() : "登录失败，请重试");
            }

            @Override
            public void onError(int code, String msg) {
                // code and msg are ignored; errors get a fixed network text.
                ToastUtil.show(mContext, "登录失败，请检查网络");
            }
        });
    }
}
