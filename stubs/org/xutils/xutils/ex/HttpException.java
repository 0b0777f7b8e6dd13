package org.xutils.xutils.ex;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): a failed
 * request with its HTTP status (or the caller's own code).
 */
public class HttpException extends BaseException {
    private final int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "errorCode: " + code + ", msg: " + getMessage();
    }
}
