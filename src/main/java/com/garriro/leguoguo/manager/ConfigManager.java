/*
 * Keeps in memory the last ConfigInfo passed to update; getConfig returns null until the first
 * update, and afterwards the reference exactly as given.
 */
package com.garriro.leguoguo.manager;

import com.garriro.leguoguo.bean.ConfigInfo;

/**
 * 保存最近一次下发的全局配置（气泡奖励预览等）。
 */
public class ConfigManager {

    private static ConfigManager instance;

    private ConfigInfo config;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void update(ConfigInfo config) {
        this.config = config;
    }

    public ConfigInfo getConfig() {
        return config;
    }
}
