package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

/**
 * 直播业务的后台任务（读写缓存、数据库），在应用的 IO 线程池里执行
 */
public class LiveThreadPoolExecutor {
    private static final LiveThreadPoolExecutor INSTANCE = new LiveThreadPoolExecutor();

    public static LiveThreadPoolExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ThreadPoolExecutorUtil.getIOThreadPoolExecutor().execute(runnable);
    }
}
