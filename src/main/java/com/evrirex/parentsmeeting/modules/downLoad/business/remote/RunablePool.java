/*
 * A Runnable for the download pool. setMethod records the calling method and returns the task, so
 * calls can be chained.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

/**
 * 放进下载线程池的任务，记下发起它的方法
 */
public interface RunablePool extends Runnable {
    RunablePool setMethod(String method);
}
