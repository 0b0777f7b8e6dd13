/*
 * Pairs a business class name with a plugin id. The one-argument constructor keeps the -1 default.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 直播间业务配置：业务类的完整类名和它对应的插件（模块）id（只给类名时为 -1）
 */
public class BllConfigEntity {
    /**
     * Both fields are public and mutable, so any holder can change them after construction.
     */
    public String className;
    public int pluginId = -1;

    public BllConfigEntity(String className) {
        this.className = className;
    }

    public BllConfigEntity(String className, int pluginId) {
        this.className = className;
        this.pluginId = pluginId;
    }
}
