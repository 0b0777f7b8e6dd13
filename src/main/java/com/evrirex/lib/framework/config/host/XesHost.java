/*
 * Declares an empty public class that defines no fields or methods of its own.
 */
package com.evrirex.lib.framework.config.host;

public class XesHost {
}
