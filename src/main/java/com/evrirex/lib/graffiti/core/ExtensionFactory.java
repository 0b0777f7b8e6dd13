/*
 * The engine registers the handler each factory creates under that factory's messageType.
 */
package com.evrirex.lib.graffiti.core;

public abstract class ExtensionFactory {

    public abstract Extension create();

    /**
     * 这个处理者接收的信令消息类型
     */
    public abstract int messageType();
}
