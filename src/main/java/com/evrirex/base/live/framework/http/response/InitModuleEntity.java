/*
 * Response of the initModule request: the list of plugin module configs, filled by deserialization
 * since there is no setter.
 */
package com.evrirex.base.live.framework.http.response;

import com.evrirex.base.live.framework.http.bean.ModuleConfig;

import java.util.List;

/**
 * 模块初始化（initModule）接口：各插件的配置
 */
public class InitModuleEntity {
    private List<ModuleConfig> plugins;

    public List<ModuleConfig> getPlugins() {
        return plugins;
    }
}
