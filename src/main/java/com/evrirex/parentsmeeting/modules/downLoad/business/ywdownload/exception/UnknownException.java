/*
 * Failure without a specific cause. UNKNOWN_EXCEPTION is a shared instance whose message is
 * "unknown".
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception;

/**
 * 没有具体原因的下载失败
 */
public class UnknownException extends Exception {
    public static final UnknownException UNKNOWN_EXCEPTION = new UnknownException("unknown");

    public UnknownException(String message) {
        super(message);
    }
}
