package com.evrirex.base.live.framework.callback;

/**
 * 直播框架的 initModule 和回放 metadata 请求成功后通知插件
 */
public interface FrameworkRequestCallback {
    default void onInitModuleRequestSuccess() {
    }

    default void onMetaDataRequestSuccess() {
    }
}
