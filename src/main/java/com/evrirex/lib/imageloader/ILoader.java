package com.evrirex.lib.imageloader;

/**
 * The engine that carries out an image request.
 */
public interface ILoader {
    void request(SingleConfig config);

    void clearAllMemoryCaches();
}
