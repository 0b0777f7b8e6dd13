/*
 * Payload sent back to JavaScript for one callback id: a result, or an error code and message,
 * plus the goOn flag.
 */
package com.garrora.evrirex.hybrid.jsbridge;

/**
 * 回给js的app_executeCallBack的参数，goOn为1时js端的回调还会再收到结果
 */
class TalJsResp {
    public String callbackId;
    public Object result;
    public TalJsError error;
    public int goOn;

    static class TalJsError {
        public int code;
        public String message;

        TalJsError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
