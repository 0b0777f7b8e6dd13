package com.evrirex.common.base;

/**
 * 某个进程启动时要初始化的业务（由 InitAppOpenBusiTask 统一执行）
 */
public interface AppUpBusiConfigInterface {

    /**
     * 业务配置，为 null 时不初始化
     */
    Object getConfig();

    void init();
}
