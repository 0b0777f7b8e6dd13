/*
 * Static entry point that passes upload content through one shared handler and returns null for
 * null input without calling the handler.
 */
package com.evrirex.lib.unifylog.encrypt;

/**
 * 日志上传内容的编码入口：gzip压缩
 */
public class EncrpyProcess {

    private static final AbsEncryptHandler HANDLER = new GzipHandler();

    public static byte[] encrypt(byte[] content) {
        if (content == null) {
            return null;
        }
        return HANDLER.encrypt(content);
    }
}
