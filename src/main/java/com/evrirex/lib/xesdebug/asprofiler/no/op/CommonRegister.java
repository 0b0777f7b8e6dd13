/*
 * Named debug-panel entry that forwards call and getData to a delegate given through set. Until
 * set is called, call does nothing and getData returns null. Passing null to set returns the entry
 * to that state.
 */
package com.evrirex.lib.xesdebug.asprofiler.no.op;

/**
 * 调试面板中按名字注册的一项；调试面板加载的实例通过set接收App给出的实现
 */
public abstract class CommonRegister {

    private CommonRegister delegate;

    public abstract String getRegisterName();

    /**
     * 选中该项时执行
     */
    public void call(String uri) {
        if (delegate != null) {
            delegate.call(uri);
        }
    }

    /**
     * 该项当前的值，如"EnvDev"为"1"表示调试登录
     */
    public String getData() {
        return delegate != null ? delegate.getData() : null;
    }

    public void set(CommonRegister commonRegister) {
        this.delegate = commonRegister;
    }
}
