/*
 * Holds shared plugin constants: three string keys naming when a plugin loads, and two integer
 * module codes for recorded-live layouts.
 */
package com.evrirex.base.live.framework.plugin.constant;

/**
 * 插件常量
 */
public class PluginConstants {

    public static final String PLUGIN_LOAD_INITMODULE = "initmodule";
    public static final String PLUGIN_LOAD_ENTER = "enter";
    public static final String PLUGIN_LOAD_DELAY = "delay";
    /**
     * 录直播三分屏
     */
    public static final int MODULE_RECORD_TRIPLE = 198;
    /**
     * 录直播半身
     */
    public static final int MODULE_RECORD_HALFBODY = 199;
}
