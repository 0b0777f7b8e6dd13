/*
 * Receives a request's parsed result of type T, or a failure code and message.
 */
package com.garrora.evrirex.hybrid.net.okhttp.interfaces;

/**
 * 请求结果，T为返回json解析成的类型（从子类的泛型参数读出）
 */
public interface HybridNetCallBack<T> {
    void requestSuccess(T result);

    void requestFailure(String code, String msg);
}
