/*
 * Checked exception that ServicesFactory.load throws when no implementation of an interface can be
 * found.
 */
package com.evrirex.common.display;

/**
 * 没有模块提供所要的服务
 */
public class ServiceNotFoundException extends Exception {
    public ServiceNotFoundException(String message) {
        super(message);
    }
}
