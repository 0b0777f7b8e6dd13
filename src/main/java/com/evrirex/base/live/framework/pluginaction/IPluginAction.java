/*
 * An action that a plugin exposes under a name; it takes PluginActionData and returns
 * PluginActionData.
 */
package com.evrirex.base.live.framework.pluginaction;

/**
 * 插件对外提供的动作，按名字调用
 */
public interface IPluginAction {
    String getActionName();

    PluginActionData onAction(PluginActionData data);
}
