/*
 * Pairs a plugin's class name with its dispatch priority for one message type; both are fixed at
 * construction.
 */
package com.evrirex.base.live.framework.plugin.pluginconfige;

/**
 * 收某种消息的插件：类名和分发优先级
 */
public class PluginClassInfo {
    private final String className;
    private final int dispatchPriority;

    public PluginClassInfo(String className, int dispatchPriority) {
        this.className = className;
        this.dispatchPriority = dispatchPriority;
    }

    public String getClassName() {
        return className;
    }

    public int getDispatchPriority() {
        return dispatchPriority;
    }
}
