/*
 * Shows a centered popup with one remote image whose tap behaviour depends on mode and targetUrl.
 * In mode 3 a tap reports a click and opens the reward task flow. In other modes with a URL, a tap
 * reports a click and then either installs an APK or opens the URL in an in-app web page. When the
 * mode is not 3 and targetUrl is null, a long press instead downloads the same image to the
 * Download folder on a background task, has the media scanner index it, toasts the outcome and
 * closes the popup.
 */
package com.garriro.leguoguo.ui.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.manager.ApkInstallManager;
import com.garriro.leguoguo.manager.RewardTaskManager;
import com.garriro.leguoguo.ui.gift.H5Activity;
import com.garriro.leguoguo.utils.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class GuafenPopup extends CenterPopupView {

    private Activity activity;
    private ImageView backdropView;
    private String imageUrl;
    private String title;
    private String targetUrl;
    /**
     * Only the value 3 is tested; every other value follows the targetUrl path.
     */
    private int mode;
    private String rewardId;

    public GuafenPopup(Activity activity,  String rewardId,String targetUrl, String title, String imageUrl, int mode) {
        super(activity);
        this.rewardId = rewardId;
        this.activity = activity;
        this.targetUrl = targetUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.mode = mode;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        boolean isGif = !TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase().endsWith(".gif");
        backdropView = findViewById(R.id.img_backdrop);
        ImageLoader.load(activity, imageUrl, backdropView);
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        backdropView.setOnClickListener(this::onBackdropClick);
        // An empty but non-null targetUrl gets no long press, and its tap also does nothing.
        if (mode != 3 && null == targetUrl){
            backdropView.setOnLongClickListener(this::onBackdropLongClick);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onBackdropClick(View view) {
        // Mode 3 ignores targetUrl and leaves the popup open.
        if (mode == 3) {
            submitClick(rewardId);
            RewardTaskManager.getInstance().openRewardTask(activity);
        } else if (!TextUtils.isEmpty(targetUrl)) {
            submitClick(rewardId);
            // A URL containing ".apk" anywhere goes to the installer, with an empty package name
            // unless the URL holds the fixed marker below.
            if (targetUrl.contains(".apk")) {
                String packageName = "";
                if (targetUrl.contains("shuashua")) {
                    packageName = "com.zf.shuashua";
                }
                ApkInstallManager.getInstance().install(activity, targetUrl, packageName);
            } else {
                // The URL travels under the "money" extra key, the title under "title".
                activity.startActivity(new Intent(activity, H5Activity.class).putExtra("money", targetUrl).putExtra("title", title));
            }
            dismiss();
        }
    }

    private boolean onBackdropLongClick(View view) {
        // Runs with no parameters; saveImage reads the outer imageUrl field.
        new DownloadImageTask().execute();
        return false;
    }

    private void submitClick(String rewardId) {
        // Both callbacks are empty, so the report's outcome is ignored; a null rewardId is sent as
        // the text "null".
        ApiClient.getInstance().reportClick("1", "" + rewardId, new com.vise.xsnow.http.callback.ACallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {

            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_guafen;
    }

    public class DownloadImageTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return saveImage(params);
        }

        protected String saveImage(String... src) {
            String message;
            try {
                // Each save gets a random UUID name with a .jpg extension, whatever the image's
                // real format.
                String filePath = Environment.getExternalStorageDirectory().toString();
                File downloadDir = new File(filePath + "/Download");
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                File imageFile = new File(filePath + "/Download/" + UUID.randomUUID() + ".jpg");

                InputStream in = null;
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(imageUrl).openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(20000);
                // For any status other than 200 the stream stays null, so the read below throws
                // and the catch returns the failure message.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = urlConnection.getInputStream();
                }
                byte[] buffer = new byte[4096];
                int count;
                // Both streams close when the copy ends or fails, and the finally block
                // disconnects in either case.
                try (InputStream input = in; FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                    while ((count = input.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                } finally {
                    urlConnection.disconnect();
                }
                message = "图片保存成功!";
                // 通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(imageFile));
                activity.sendBroadcast(scannerIntent);
            } catch (Exception e) {
                // Any exception, from file creation, the network or the broadcast, yields the
                // failure message.
                message = "保存失败!";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            showResult(message);
        }

        protected void showResult(String message) {
            ToastUtils.showShort(message);
            // The popup closes after every save attempt, whether it succeeded or not.
            dismiss();
        }
    }

}
