package com.evrirex.lib.xesrouter.route.module.moduleInterface;

/**
 * 模块分发器基类，由 ModulePropertyReflector 按类名创建（需要无参构造）
 */
public abstract class AbsDispatcher implements IModuleDispatcher {
}
