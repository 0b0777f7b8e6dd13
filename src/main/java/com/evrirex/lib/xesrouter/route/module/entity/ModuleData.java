/*
 * Pairs one Module with the parameter Bundle of a single start, plus the needDispatcherStart flag.
 * The two references are final, but the objects behind them stay mutable. When the module is null,
 * the getters return a null name and type 0.
 */
package com.evrirex.lib.xesrouter.route.module.entity;

import android.os.Bundle;

/**
 * 一次模块启动的数据：模块与参数
 */
public class ModuleData {
    private final Module module;
    private final Bundle parameter;
    /**
     * A new start looks for the module's dispatcher; NativeIModule clears this once it has run it.
     */
    private boolean needDispatcherStart = true;

    public ModuleData(Module module) {
        // This constructor alone guarantees a non-null Bundle; the others store whatever is
        // passed, including null.
        this(module, new Bundle());
    }

    public ModuleData(Module module, Bundle parameter) {
        this.module = module;
        this.parameter = parameter;
    }

    public ModuleData(String moduleName, Bundle parameter) {
        this.module = new Module();
        this.module.moduleName = moduleName;
        this.parameter = parameter;
    }

    /**
     * 网页模块：url 为模块名，标题为 title
     */
    public ModuleData(String url, String title, Bundle parameter) {
        // Delegating creates a new Module, which is then given the title and marked as type 1
        // (web).
        this(url, parameter);
        this.module.title = title;
        this.module.moduleType = 1;
    }

    public Module getModule() {
        return module;
    }

    public String getModuleName() {
        return module == null ? null : module.moduleName;
    }

    public int getModuleType() {
        return module == null ? 0 : module.moduleType;
    }

    public Bundle getParameter() {
        return parameter;
    }

    public boolean needDispatcherStart() {
        return needDispatcherStart;
    }

    public void setNeedDispatcherStart(boolean needDispatcherStart) {
        this.needDispatcherStart = needDispatcherStart;
    }
}
