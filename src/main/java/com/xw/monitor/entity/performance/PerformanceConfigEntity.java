package com.xw.monitor.entity.performance;

import java.util.ArrayList;

/**
 * 用于 Performance 事件
 */
public class PerformanceConfigEntity {
    /**
     * 全局开关
     */
    public boolean isMatrixEnable = true;
    /**
     * 是否启动 冷启动 监控
     */
    public boolean isColdStartupEnable = true;
    /**
     * 是否启动 fps 监控
     */
    public boolean isFpsEnable = true;

    /**
     * 是否启动 卡顿 监控
     */
    public boolean isBlockEnable = true;

    /**
     * 音频播放页面监控
     */
    public String targetActivity;

    /**
     * 卡顿时跳过页面列表
     */
    public ArrayList<String> targetList;
}
