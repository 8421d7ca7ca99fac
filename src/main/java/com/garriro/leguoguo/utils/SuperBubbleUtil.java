/*
 * Decides super bubbles from AmountUtils' daily count: with two shown today, canShow(0) checks 3
 * and is true.
 */
package com.garriro.leguoguo.utils;

import com.garriro.leguoguo.ShuaApplication;

public class SuperBubbleUtil {

    /**
     * 每天第 3、6、9… 个气泡为超级气泡（需配置了超级双倍倍数）。
     * n 为在下一个气泡之后再往后数的个数，0 即下一个气泡。
     */
    public static boolean canShow(int n) {
        if (ShuaApplication.multipleMax <= 0) {
            return false;
        }
        return (AmountUtils.getBubbleShowCount() + 1 + n) % 3 == 0;
    }
}
