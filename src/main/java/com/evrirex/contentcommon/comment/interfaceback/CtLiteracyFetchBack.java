package com.evrirex.contentcommon.comment.interfaceback;

/**
 * Result of a comment request: the parsed entity, or a message (or business code) on failure.
 */
public interface CtLiteracyFetchBack<T> {
    void onDataSuccess(T t);

    void onFail(String error);
}
