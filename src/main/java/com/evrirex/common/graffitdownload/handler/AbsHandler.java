/*
 * Base of a handler chain in which each step calls next to start the following step on the same
 * call stack, so one start call runs the whole rest of the chain. A null next ends the chain with
 * a SUCCESS report. cancel clears next, so nothing runs after the current step.
 */
package com.evrirex.common.graffitdownload.handler;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.bean.GraffitiResultBean;
import com.evrirex.common.graffitdownload.core.CallBack;

public abstract class AbsHandler implements IHandler {
    protected volatile IHandler mNext;
    protected GraffitiRequestBean mGraffitiRequestBean;
    protected volatile boolean mCanceled;

    public AbsHandler(GraffitiRequestBean graffitiRequestBean, IHandler next) {
        mGraffitiRequestBean = graffitiRequestBean;
        mNext = next;
    }

    @Override
    public boolean start(CallBack cb) {
        return true;
    }

    /**
     * This handler's lock is held for the rest of the chain, because nextHandler.start runs inside
     * it. An exception thrown from that call is reported as ERROR instead of propagating.
     */
    protected void next(CallBack cb) {
        synchronized (this) {
            IHandler nextHandler = mNext;
            if (nextHandler == null) {
                // A step that is not last but has no next still reports SUCCESS, with an exception
                // attached as a marker.
                if (isLast()) {
                    cb.callback(this, new GraffitiResultBean(GraffitiResultBean.DownloadState.SUCCESS));
                } else {
                    cb.callback(this, new GraffitiResultBean(GraffitiResultBean.DownloadState.SUCCESS, new Exception("最后一个要返回true")));
                }
                return;
            } else {
                try {
                    nextHandler.start(cb);
                } catch (Exception e) {
                    e.printStackTrace();
                    cb.callback(this, new GraffitiResultBean(GraffitiResultBean.DownloadState.ERROR, e));
                }
            }
        }
    }

    @Override
    public boolean isLast() {
        return false;
    }

    @Override
    public void cancel() {
        synchronized (AbsHandler.class) {
            mCanceled = true;
            mNext = null;
        }
    }
}
