/*
 * Receives each message a step reports, together with the IHandler that sent it, so the listener
 * can tell which step the progress came from.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback;

import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.IHandler;

public interface HandlerCallback {
    void callback(IHandler handler, YwDownloadMsg msg);
}
