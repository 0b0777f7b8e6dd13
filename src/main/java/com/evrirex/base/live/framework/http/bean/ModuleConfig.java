/*
 * Per-module config with getters only: moduleId defaults to 0, and properties starts as an empty
 * JsonObject rather than null.
 */
package com.evrirex.base.live.framework.http.bean;

import com.google.gson.JsonObject;

/**
 * 一个插件模块的初始化配置（initModule 接口）：模块 id 和它的属性
 */
public class ModuleConfig {
    private int moduleId;
    private JsonObject properties = new JsonObject();

    public int getModuleId() {
        return moduleId;
    }

    public JsonObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        // The properties are printed as JSON text through JsonObject.toString.
        return "ModuleConfig{moduleId=" + moduleId + ", properties=" + properties + "}";
    }
}
