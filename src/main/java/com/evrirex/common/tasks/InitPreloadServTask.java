package com.evrirex.common.tasks;

import com.evrirex.common.acc.AcceleratedManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * 数据预加载服务初始化：页面的数据预取（@DataAccelerated）用到的缓存在这里建立
 */
public class InitPreloadServTask extends Task {

    @Override
    public void run() {
        // Only the first call takes effect, so running this again from a new home page is harmless.
        AcceleratedManager.getInstance().init(ContextManager.getApplication());
    }
}
