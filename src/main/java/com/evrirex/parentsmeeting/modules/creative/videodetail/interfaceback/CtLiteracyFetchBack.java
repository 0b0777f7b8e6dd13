package com.evrirex.parentsmeeting.modules.creative.videodetail.interfaceback;

/**
 * Result of a video detail request: the parsed entity, or a message on failure.
 */
public interface CtLiteracyFetchBack<T> {
    void onDataSuccess(T t);

    void onFail(String error);
}
