/*
 * Holds a page error code and its message, taking the message from string resources for the
 * network and server codes.
 */
package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.listenread.R;

public class LrPageError {
    /**
     * 网络异常
     */
    public static final int ERROR_CODE_NETWORK = 1;

    /**
     * 服务器异常
     */
    public static final int ERROR_CODE_SERVER = 2;

    /**
     * code异常
     */
    public static final int ERROR_CODE_CODE = 3;


    /**
     * 错误对应的meg
     */
    public String errMsg;

    /**
     * 错误对应的code
     */
    public int errCode;

    public LrPageError(Context ctx, int errCode) {
        this.errCode = errCode;
        // Only codes 2 and 1 get a message. Any other code, including ERROR_CODE_CODE, leaves
        // errMsg null until setErrMsg is called, and ctx is then never read.
        if (errCode == ERROR_CODE_SERVER) {
            this.errMsg = ctx.getResources().getString(R.string.lr_common_page_errorserver_hint);
        } else if (errCode == ERROR_CODE_NETWORK) {
            this.errMsg = ctx.getResources().getString(R.string.lr_common_page_errornet_hint);
        }
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Replaces any resource message chosen in the constructor.
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
