/*
 * Handles tasks that a thread pool refuses by logging whether the pool was already shut down; the
 * rejected task is not run here and no exception is thrown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class MsgRejectedExecutionHandler implements RejectedExecutionHandler {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        logger.i( executor.isShutdown() + "加入线程池被拒绝了");
    }
}
