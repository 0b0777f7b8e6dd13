/*
 * Final step: unpacks the downloaded graffiti file for the plan, reports RUNNING, then calls next.
 * Because it is last, it ends the chain with SUCCESS when no next handler is set.
 */
package com.evrirex.common.graffitdownload.handler;

import android.text.TextUtils;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.bean.GraffitiResultBean;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.core.GraffitiLog;
import com.evrirex.common.util.CourseResourceUtil;

public class UnCompressHistoryBinaryHandler extends AbsHandler {

    public UnCompressHistoryBinaryHandler(GraffitiRequestBean graffitiRequestBean, IHandler next) {
        super(graffitiRequestBean, next);
    }

    @Override
    public boolean start(CallBack cb) {
        // url为空时不解压
        if (TextUtils.isEmpty(mGraffitiRequestBean.url)) {
            // An empty url still reports RUNNING and calls next, so the chain ends the same way as
            // after an unpack.
            cb.callback(this, new GraffitiResultBean(GraffitiResultBean.DownloadState.RUNNING));
            next(cb);
            return true;
        }

        GraffitiLog.w( " 开始解压涂鸦历史文件 ");
        CourseResourceUtil.uncompressGraffiti(mGraffitiRequestBean.planId);
        cb.callback(this, new GraffitiResultBean(GraffitiResultBean.DownloadState.RUNNING));
        next(cb);
        return true;
    }

    /**
     * Returning true makes AbsHandler.next report SUCCESS without an attached exception.
     */
    @Override
    public boolean isLast() {
        return true;
    }
}
