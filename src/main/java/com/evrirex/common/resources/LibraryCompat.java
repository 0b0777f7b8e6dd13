package com.evrirex.common.resources;

/**
 * 加载 so 库；加载失败时抛出的 UnsatisfiedLinkError 交给调用方处理
 */
public class LibraryCompat {

    public static void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
