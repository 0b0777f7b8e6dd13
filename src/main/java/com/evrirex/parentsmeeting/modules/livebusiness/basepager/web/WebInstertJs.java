/*
 * Adapts the livevideo WebInstertJs to the new live room, forwarding only context and liveId to
 * the parent constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLogger;

/**
 * 新直播间的课件首页和插入脚本读取，同 livevideo 的 WebInstertJs
 */
public class WebInstertJs extends com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs {

    public WebInstertJs(Context context, DLLogger dlLogger, String liveId) {
        super(context, liveId);
    }

    public void setOnHttpCode(final OnHttpCode onHttpCode) {
        // Null stays null, so passing null clears the parent's callback.
        super.setOnHttpCode(onHttpCode == null ? null : onHttpCode::onHttpCode);
    }
}
