/*
 * Singleton whose report call only writes the key to the debug log through LogUtil, with an event:
 * prefix; nothing is sent or stored.
 */
package com.garriro.leguoguo.manager.report;

import com.garriro.leguoguo.ui.mine.LogUtil;

/**
 * 事件埋点。统计服务不在本构建内，事件只写入日志。
 */
public class EventReporter {

    private static EventReporter instance;

    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void report(String key) {
        LogUtil.log("event: " + key);
    }
}
