/*
 * Sends form POSTs to the configured server and returns parsed replies on the main thread. Each
 * endpoint method builds its parameters with params, which always puts the token first, and passes
 * the full generic BaseData type it expects. post builds the URL, then runs the request and the
 * Gson parse on a cached thread pool. It then posts deliver to the main looper. deliver routes the
 * reply by callback kind: ApiCallback goes through onResponse or onError, ACallback through
 * onSuccess or onFail, and local failures use code -1.
 */
package com.garriro.leguoguo.api;

import android.os.Handler;
import android.os.Looper;

import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.ConfigInfo;
import com.garriro.leguoguo.bean.HomeBubbleReward;
import com.garriro.leguoguo.bean.HomeConfig;
import com.garriro.leguoguo.bean.LoginInfo;
import com.garriro.leguoguo.bean.PopupInfo;
import com.garriro.leguoguo.bean.Sign2TaskData;
import com.garriro.leguoguo.bean.SignDay2Data;
import com.garriro.leguoguo.bean.TaskCenterInfo;
import com.garriro.leguoguo.bean.WalletInfo;
import com.garriro.leguoguo.bean.WithdrawData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.vise.xsnow.http.callback.ACallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口请求：后台线程 POST 表单，Gson 解析成 BaseData，主线程回调。
 */
public class ApiClient {

    private static ApiClient instance;

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, with no
     * upper bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Callbacks are posted here, so they run on the main thread and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Gson instance serves all worker threads; Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void login(String phone, ApiCallback<BaseData<LoginInfo>> callback) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a LoginInfo
        // for data and not a generic map. Every endpoint below follows the same pattern.
        post("api/user/login", params("phone", phone), new TypeToken<BaseData<LoginInfo>>() {}.getType(), callback);
    }

    public void getConfigInfo(ApiCallback<BaseData<ConfigInfo>> callback) {
        post("api/config", params(), new TypeToken<BaseData<ConfigInfo>>() {}.getType(), callback);
    }

    public void getHomeConfig(ApiCallback<BaseData<HomeConfig>> callback) {
        post("api/home/config", params(), new TypeToken<BaseData<HomeConfig>>() {}.getType(), callback);
    }

    public void getChestTaskCenter(ApiCallback<BaseData<TaskCenterInfo>> callback) {
        post("api/task/chest", params(), new TypeToken<BaseData<TaskCenterInfo>>() {}.getType(), callback);
    }

    public void getTaskCenterInfo(ACallback<BaseData<TaskCenterInfo>> callback) {
        // An ACallback gets the parsed reply through onSuccess without the status and code check,
        // so a server-side failure reaches onSuccess too.
        post("api/bank/info", params(), new TypeToken<BaseData<TaskCenterInfo>>() {}.getType(), callback);
    }

    public void receiveBankReward(ApiCallback<BaseData<HomeBubbleReward>> callback) {
        post("api/bank/receive", params(), new TypeToken<BaseData<HomeBubbleReward>>() {}.getType(), callback);
    }

    public void receiveBubbleReward(String adSource, String adTask, String position, boolean isDouble, boolean isAdSuccess,
                                    ApiCallback<BaseData<HomeBubbleReward>> callback) {
        // The booleans are sent as "1" or "0".
        post("api/reward/bubble", params("ad_source", adSource, "ad_task", adTask, "position", position,
                "is_double", isDouble ? "1" : "0", "is_ad_success", isAdSuccess ? "1" : "0"),
                new TypeToken<BaseData<HomeBubbleReward>>() {}.getType(), callback);
    }

    public void postAdReward(String adSource, String adTask, String position, ApiCallback<BaseData<HomeBubbleReward>> callback) {
        post("api/reward/ad", params("ad_source", adSource, "ad_task", adTask, "position", position),
                new TypeToken<BaseData<HomeBubbleReward>>() {}.getType(), callback);
    }

    public void getWalletInfo(ApiCallback<BaseData<WalletInfo>> callback) {
        post("api/wallet", params(), new TypeToken<BaseData<WalletInfo>>() {}.getType(), callback);
    }

    public void withdraw(ApiCallback<BaseData<WithdrawData>> callback) {
        post("api/withdraw", params(), new TypeToken<BaseData<WithdrawData>>() {}.getType(), callback);
    }

    public void getSignDay2Data(boolean isNew, ACallback<BaseData<SignDay2Data>> callback) {
        post("api/sign/days", params("is_new", isNew ? "1" : "0"), new TypeToken<BaseData<SignDay2Data>>() {}.getType(), callback);
    }

    public void getSign2TaskList(ACallback<BaseData<Sign2TaskData>> callback) {
        post("api/sign/tasks", params(), new TypeToken<BaseData<Sign2TaskData>>() {}.getType(), callback);
    }

    public void sign2TaskWithdraw(String index, ACallback<BaseData<WithdrawData>> callback) {
        post("api/sign/task/withdraw", params("index", index), new TypeToken<BaseData<WithdrawData>>() {}.getType(), callback);
    }

    public void reportClick(String type, String id, ACallback<BaseData> callback) {
        // The data is parsed as a JsonElement, so any shape of data parses; the callback sees a
        // raw BaseData.
        post("api/report/click", params("type", type, "id", id), new TypeToken<BaseData<JsonElement>>() {}.getType(), callback);
    }

    public void getPagePopups(String key, ApiCallback<BaseData<List<PopupInfo>>> callback) {
        post("api/popups", params("key", key), new TypeToken<BaseData<List<PopupInfo>>>() {}.getType(), callback);
    }

    /**
     * The token always comes first, and the rest are read as key/value pairs. For example,
     * params("a", "1", "b") gives token, a=1: the unpaired "b" is skipped because the loop needs i
     * + 1 < length. A null value becomes "". A repeated key takes the later value but keeps its
     * first position, and passing "token" would replace the stored token.
     */
    private Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("token", AppConfig.getInstance().getToken());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    private void post(String path, Map<String, String> params, Type type, Object callback) {
        // The base URL is read when the call is made, so a changed base URL affects only later
        // requests.
        String baseUrl = AppConfig.getInstance().getBaseUrl();
        String url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + path;
        executor.execute(() -> {
            Object result = null;
            String error = null;
            try {
                // Gson returns null for an empty body, which becomes the data error. Any exception
                // (I/O, an HTTP error with no body, bad JSON) becomes the network error instead.
                result = gson.fromJson(request(url, params), type);
                if (result == null) {
                    error = "数据异常，请稍后重试";
                }
            } catch (Exception e) {
                error = "网络异常，请稍后重试";
            }
            // Copied into locals that are effectively final, so the lambda below can capture them.
            Object answer = result;
            String message = error;
            handler.post(() -> deliver(callback, answer, message));
        });
    }

    private String request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined with '&', and keys and values are URL-encoded as UTF-8, so a space
            // becomes '+'.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect timeout is 10 s and the read timeout 15 s; when either runs out, the
            // exception turns into the network error in post.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and above the error body is read and parsed, so a JSON error reply
            // from the server still reaches the callback as a normal result and goes through
            // ApiCallback's status check.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                // With no body stream to read, the call fails, and post reports it as a network
                // error.
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on both success and exception, so the connection is always released.
            connection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object callback, Object result, String error) {
        // Any other callback type, including null, gets nothing.
        if (callback instanceof ApiCallback) {
            ApiCallback<Object> apiCallback = (ApiCallback<Object>) callback;
            if (error == null) {
                apiCallback.onResponse(result);
            } else {
                // Code -1 marks a local failure; the message is one of the two texts set in post.
                apiCallback.onError(-1, error);
            }
        } else if (callback instanceof ACallback) {
            ACallback<Object> aCallback = (ACallback<Object>) callback;
            if (error == null) {
                aCallback.onSuccess(result);
            } else {
                aCallback.onFail(-1, error);
            }
        }
    }
}
