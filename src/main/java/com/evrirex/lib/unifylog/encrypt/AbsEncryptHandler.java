/*
 * Base for handlers that turn log bytes into upload form and back again.
 */
package com.evrirex.lib.unifylog.encrypt;

/**
 * 上传日志前对内容的编码和还原
 */
public abstract class AbsEncryptHandler {

    protected abstract byte[] encrypt(byte[] content);

    protected abstract byte[] decrypt(byte[] content);
}
