/*
 * Gives read access to both fields. A null EnterXeslide becomes an empty one, so both getters then
 * return null instead of throwing.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * EnterXeslide 的只读包装，空时给一个空的
 */
public class EnterXeslideProxy {
    private EnterXeslide enterXeslide;

    public EnterXeslideProxy(EnterXeslide enterXeslide) {
        this.enterXeslide = enterXeslide == null ? new EnterXeslide() : enterXeslide;
    }

    public String getSecretId() {
        return enterXeslide.getSecretId();
    }

    public String getSecretKey() {
        return enterXeslide.getSecretKey();
    }
}
