/*
 * One step of a download chain. start runs the step with a callback for its messages, and cancel
 * asks it to stop.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler;

import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.HandlerCallback;

/**
 * 下载任务的一步；完成后交给下一步
 */
public interface IHandler {
    boolean start(HandlerCallback callback);

    void cancel();
}
