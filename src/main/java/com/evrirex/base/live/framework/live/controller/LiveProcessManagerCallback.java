/*
 * Told that every step on the named process has run and none is still blocking.
 */
package com.evrirex.base.live.framework.live.controller;

/**
 * 一个流程上的各步都做完了
 */
public interface LiveProcessManagerCallback {
    void onProcessComplete(String currentProcessType);
}
