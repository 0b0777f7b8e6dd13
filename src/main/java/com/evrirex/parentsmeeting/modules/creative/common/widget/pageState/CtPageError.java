/*
 * Immutable page error carrying only a code; CtPageStateBodyHFAdapter treats code 1 as no network
 * and every other code as a server error.
 */
package com.evrirex.parentsmeeting.modules.creative.common.widget.pageState;

/**
 * 页面错误：1 无网络，2 服务器或数据错误
 */
public class CtPageError {
    private final int errCode;

    public CtPageError(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
