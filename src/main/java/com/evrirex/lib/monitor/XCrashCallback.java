package com.evrirex.lib.monitor;

/**
 * 崩溃发生时(进程退出前)回调
 */
public interface XCrashCallback {
    void onRunningCrash();
}
