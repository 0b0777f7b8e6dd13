/*
 * Plain holder for the module list with no lookup logic; modules may be null.
 */
package com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity;

import com.evrirex.lib.xesrouter.route.module.entity.Module;

import java.util.List;

/**
 * 服务端下发的模块表，按模块名找到要打开的模块
 */
public class AppModuleInfo {
    public List<Module> modules;
}
