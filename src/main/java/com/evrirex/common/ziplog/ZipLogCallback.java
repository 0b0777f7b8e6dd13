/*
 * Receives the result of zipping logs: the zip file, or an error message.
 */
package com.evrirex.common.ziplog;

import java.io.File;

/**
 * 日志打包结果
 */
public interface ZipLogCallback {

    void onZipSuccess(File zipFile);

    void onError(String msg);
}
