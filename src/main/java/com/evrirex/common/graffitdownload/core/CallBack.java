/*
 * Receives each progress or result report from a handler, with the reporting handler passed as
 * who.
 */
package com.evrirex.common.graffitdownload.core;

import com.evrirex.common.graffitdownload.bean.GraffitiResultBean;
import com.evrirex.common.graffitdownload.handler.IHandler;

public interface CallBack {
    void callback(IHandler who, GraffitiResultBean bean);
}
