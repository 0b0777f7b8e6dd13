/*
 * Dispatcher class name and request code, which defaults to -1 (no result).
 */
package com.evrirex.lib.xesrouter.route.module.startParam;

/**
 * 分发器启动参数
 */
public class DispatcherActivityParam {
    public String dispatcherClassName;
    public int requestCode = -1;
}
