/*
 * No-op CallBack: any report passed to it is dropped.
 */
package com.evrirex.common.graffitdownload.core;

import com.evrirex.common.graffitdownload.bean.GraffitiResultBean;
import com.evrirex.common.graffitdownload.handler.IHandler;

public class CallBackImpl implements CallBack {

    @Override
    public void callback(IHandler who, GraffitiResultBean bean) {

    }
}
