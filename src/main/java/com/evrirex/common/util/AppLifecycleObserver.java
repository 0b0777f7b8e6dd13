package com.evrirex.common.util;

/**
 * app 切到前台 / 后台（SingleActivityManager 按 Activity 的可见数判断）
 */
public interface AppLifecycleObserver {

    void onAppInForeground();

    void onAppInBackground();
}
