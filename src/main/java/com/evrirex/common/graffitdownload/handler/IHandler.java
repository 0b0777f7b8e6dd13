package com.evrirex.common.graffitdownload.handler;

import com.evrirex.common.graffitdownload.core.CallBack;

/**
 * One step of the graffiti chain. Every start in this package returns true.
 */
public interface IHandler {

    /**
     * 开始处理
     *
     * @param cb
     * @return 是否处于 进行中
     */
    boolean start(CallBack cb);

    /**
     * 是否为最后一个步骤
     */
    boolean isLast();

    void cancel();
}
