/*
 * Shows short toasts through utilcode's ToastUtils and skips null or empty text. show and showHint
 * behave the same and ignore the context.
 */
package com.garriro.leguoguo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {

    public static void show(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showShort(text);
    }

    public static void showHint(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showShort(text);
    }
}
