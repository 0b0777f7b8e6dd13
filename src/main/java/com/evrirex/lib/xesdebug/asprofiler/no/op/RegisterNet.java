/*
 * Forwards both list queries to a delegate given through set. While no delegate is set, each call
 * returns a new empty list instead of null, so callers can iterate the result directly.
 */
package com.evrirex.lib.xesdebug.asprofiler.no.op;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试面板网络监控的主机白名单和公共参数名；调试面板加载的实例通过set接收App给出的实现
 */
public abstract class RegisterNet {

    private RegisterNet delegate;

    public List<String> whiteHosts() {
        return delegate != null ? delegate.whiteHosts() : new ArrayList<String>();
    }

    public List<String> commonParams() {
        return delegate != null ? delegate.commonParams() : new ArrayList<String>();
    }

    public void set(RegisterNet registerNet) {
        this.delegate = registerNet;
    }
}
