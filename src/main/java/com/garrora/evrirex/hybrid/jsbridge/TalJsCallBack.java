/*
 * Carries a native method's outcome back to JavaScript: a final result, an interim one, or an
 * error code and text.
 */
package com.garrora.evrirex.hybrid.jsbridge;

/**
 * 业务方法把结果回给js：complete结束，progress之后还会有结果，error失败
 */
public interface TalJsCallBack {
    void complete(Object result);

    void progress(Object result);

    void error(int code, String errorString);
}
