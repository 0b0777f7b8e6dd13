/*
 * Plain serializable description of one module, read and written through its public fields.
 * moduleName with an optional subName forms the route, and moduleType selects one of the coded
 * ways to open it.
 */
package com.evrirex.lib.xesrouter.route.module.entity;

import java.io.Serializable;

/**
 * 模块信息，服务端模块表下发或本地创建
 */
public class Module implements Serializable {
    /**
     * 模块名
     */
    public String moduleName;
    /**
     * 子模块名，不为空时路由为 /subName/moduleName
     */
    public String subName;
    public String moduleId;
    public String title;
    public String version;
    public String mac;
    /**
     * 0 原生，1 网页，2 不处理，4 外部应用
     */
    public int moduleType;
    public String srcPluginName;
    /**
     * 模块参数
     */
    public String param;
}
