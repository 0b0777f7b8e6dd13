package com.evrirex.parentsmeeting.modules.creative.literacyclass.interfaceback;

/**
 * Result of a literacy request: the parsed entity, or a message on failure.
 */
public interface CtLiteracyFetchBack<T> {
    void onDataSuccess(T t);

    void onFail(String error);
}
