/*
 * Checked exception for a failed unzip, carrying a message that describes the cause.
 */
package com.evrirex.common.download;

/**
 * 解压失败（源文件不存在、目标目录不可用、压缩包损坏）
 */
public class UnzipException extends Exception {
    public UnzipException(String message) {
        super(message);
    }
}
