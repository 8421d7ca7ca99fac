/*
 * Opens an installed app by package name; otherwise downloads the APK on a background thread and,
 * back on the main thread, hands it to the system installer. download saves to the app's external
 * Downloads folder or to the cache folder and returns the file or null. The Handler posts that
 * result to the main thread. There, openInstaller builds a FileProvider URI and starts the install
 * view. Each failure ends in a toast.
 */
package com.garriro.leguoguo.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garriro.leguoguo.ui.mine.LogUtil;
import com.garriro.leguoguo.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 打开已安装的应用；未安装则下载 APK 并交给系统安装器。
 */
public class ApkInstallManager {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private static ApkInstallManager instance;

    /**
     * Main-looper handler that moves the download result back to the UI thread, where toasts and
     * startActivity run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ApkInstallManager getInstance() {
        if (instance == null) {
            instance = new ApkInstallManager();
        }
        return instance;
    }

    public void install(Activity activity, String url, String packageName) {
        if (activity == null) {
            return;
        }
        // An installed package wins over the url: the app is opened and nothing is downloaded.
        if (!TextUtils.isEmpty(packageName)) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                activity.startActivity(launch);
                return;
            }
        }
        // Without a url and without a launchable package the call ends silently.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ToastUtil.show(activity, "开始下载");
        // Network I/O must stay off the main thread, so each call starts its own thread.
        new Thread(() -> {
            File apk = download(activity, url);
            handler.post(() -> {
                if (apk == null) {
                    ToastUtil.show(activity, "下载失败");
                } else {
                    openInstaller(activity, apk);
                }
            });
        }).start();
    }

    /**
     * Returns the saved file, or null on a non-200 status or on any exception, which is logged.
     */
    private File download(Activity activity, String url) {
        HttpURLConnection connection = null;
        try {
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // cache is used instead.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = activity.getCacheDir();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the url's last path segment when it ends in .apk: a path ending
            // /a/game.apk saves as game.apk, while a path ending /get with a query saves as
            // download.apk. An existing file of that name is overwritten.
            String name = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
                name = "download.apk";
            }
            File file = new File(dir, name);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Any status other than 200 returns null before the file is opened for writing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            LogUtil.log("apk download failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return and the exception path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void openInstaller(Activity activity, File apk) {
        try {
            // The authority is the package name plus .fileprovider, so a provider with that
            // authority must cover the chosen folder; otherwise getUriForFile throws and the catch
            // shows a toast.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_TYPE);
            // Read permission lets the installer open the content URI; NEW_TASK starts it in its
            // own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(activity, "无法打开安装程序");
        }
    }
}
