package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;

import java.util.Map;

/**
 * 直播房间页提供的对外接口
 *
 */

public interface IBaseLiveControllerProvider extends ILiveRoomProcessProvider {

    /**
     * 获取活跃的plugin
     */
    Map<String, BaseLivePluginDriver> getActivePluginMap();

    /**
     * 获取 plugin 数据
     */
    Map<String, PluginConfData> getPluginConfDataMap();

    /**
     * 获取初始化 module
     */
    Map<String, String> getInitModuleMap();

    /**
     * 加载 Plugin
     */
    BaseLivePluginDriver loadPlugin(String pluginTag);

    /**
     * 元数据请求成功
     */
    void onMetadataRequestSuccess();
}
