/*
 * Unchecked plugin-loading error; only classes in this package can construct it.
 */
package com.evrirex.base.live.framework.plugin;

public class PluginLoadException extends IllegalArgumentException {

    PluginLoadException(String s) {
        super(s);
    }
}
