/*
 * Forwards getData to a delegate given through set. While unset, each call returns a new empty map
 * instead of null.
 */
package com.evrirex.lib.xesdebug.asprofiler.no.op;

import java.util.HashMap;
import java.util.Map;

/**
 * 调试面板显示的用户信息；调试面板加载的实例通过set接收App给出的实现
 */
public abstract class RegisterUser {

    private RegisterUser delegate;

    public Map<String, String> getData() {
        return delegate != null ? delegate.getData() : new HashMap<String, String>();
    }

    public void set(RegisterUser registerUser) {
        this.delegate = registerUser;
    }
}
