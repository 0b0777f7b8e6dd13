/*
 * Builds a HandlerQueue over three handlers that share one request bean. They are created back to
 * front because each constructor receives the handler built before it: uncompress gets null,
 * download gets uncompress, and post gets download. The post handler becomes the queue's first
 * handler, so starting the queue begins there.
 */
package com.evrirex.common.graffitdownload.task;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.handler.DownloadHisBinaryMsgResourceHandler;
import com.evrirex.common.graffitdownload.handler.PostHisBinaryMsgHandler;
import com.evrirex.common.graffitdownload.handler.UnCompressHistoryBinaryHandler;

public class HandlerQueueBuilder {

    public static HandlerQueue buildQueue(GraffitiRequestBean fetchFileBean) {
//绑定处理队列的顺序
        UnCompressHistoryBinaryHandler unCompressHistoryBinaryHandler
                = new UnCompressHistoryBinaryHandler(fetchFileBean,
                null);
        DownloadHisBinaryMsgResourceHandler downloadHisBinaryMsgResourceHandler
                = new DownloadHisBinaryMsgResourceHandler(fetchFileBean, unCompressHistoryBinaryHandler);
        PostHisBinaryMsgHandler postHisBinaryMsgHandler
                = new PostHisBinaryMsgHandler(fetchFileBean,downloadHisBinaryMsgResourceHandler);

        return new HandlerQueue(postHisBinaryMsgHandler);
    }

}
