/*
 * A checked exception that keeps an int code beside the message. VideoCallHelper uses code 0 when
 * it has no server code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.exception;

/**
 * 业务错误：错误码和说明
 */
public class BusinessException extends Exception {
    private final int code;

    public BusinessException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
