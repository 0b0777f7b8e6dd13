/*
 * Adds an onPmError hook for the server's status and message to AbstractBusinessDataCallBack; by
 * default the hook ignores both.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.callback;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * 业务回调，另有接口返回错误（onPmError）
 */
public abstract class EnglishMorReadAbstractBusinessDataCallBack extends AbstractBusinessDataCallBack {
    public void onPmError(int httpResponseParser, String responseMsg) {
    }
}
