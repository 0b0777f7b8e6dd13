/*
 * Runs a handler chain by starting its first handler with the callback, and passes cancel on to
 * the handler held as current, which the constructor sets to that same first handler.
 */
package com.evrirex.common.graffitdownload.task;

import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.handler.IHandler;

public class HandlerQueue {


    IHandler mCurrentHandler;

    IHandler mFirstHandler;


    public HandlerQueue(IHandler mCurrentHandler) {
        this.mFirstHandler = mCurrentHandler;
        this.mCurrentHandler = mFirstHandler;
    }

    public void start(CallBack callBack) {
        mFirstHandler.start(callBack);
    }

    public void cancel(){
        if (null != mCurrentHandler) {
            mCurrentHandler.cancel();
        }
    }



}
