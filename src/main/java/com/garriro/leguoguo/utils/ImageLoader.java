/*
 * Loads an image from a URL into an ImageView with no cache. Each call starts a new thread that
 * downloads and decodes the image, then posts the bitmap to the main thread through one shared
 * main-looper Handler.
 */
package com.garriro.leguoguo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片：后台线程下载，主线程设置。
 */
public class ImageLoader {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void load(Context context, String url, ImageView imageView) {
        // An empty URL or a missing view returns without starting a thread.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = download(url);
            // A failed download or decode leaves the view's current image in place.
            if (bitmap != null) {
                handler.post(() -> imageView.setImageBitmap(bitmap));
            }
        }).start();
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait at most 20 s before the exception path returns
            // null.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
