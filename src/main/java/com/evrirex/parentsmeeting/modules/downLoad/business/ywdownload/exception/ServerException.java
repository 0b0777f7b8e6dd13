/*
 * Failure that carries the numeric code returned by the server in the public code field, next to
 * the message.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception;

/**
 * 服务器返回的错误码
 */
public class ServerException extends Exception {
    public int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
