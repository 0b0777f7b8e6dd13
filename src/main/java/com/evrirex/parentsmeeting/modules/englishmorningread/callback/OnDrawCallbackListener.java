/*
 * One-method callback signalling that a redrawn text's line count can now be read.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.callback;

/**
 * 文字重绘后行数有变化：此时可以取新的行数
 */
public interface OnDrawCallbackListener {
    void timeToGetLinecount();
}
