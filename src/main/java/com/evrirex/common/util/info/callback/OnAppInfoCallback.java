/*
 * Callback that receives one queried app info value as a string.
 */
package com.evrirex.common.util.info.callback;

/**
 * AppInfo 查询结果
 */
public interface OnAppInfoCallback {
    void onResult(String value);
}
