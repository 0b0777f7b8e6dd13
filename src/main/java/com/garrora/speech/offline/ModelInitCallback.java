/*
 * Receives offline model progress phase codes, final success, or failure codes.
 */
package com.garrora.speech.offline;

public interface ModelInitCallback {
    void modelSuccess();

    void modelInit(int lang, int phase);

    void modelFail(int type);
}
