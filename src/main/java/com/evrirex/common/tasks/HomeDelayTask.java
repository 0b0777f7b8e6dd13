/*
 * Launch task, kept off the main thread, that runs deferred startup work in a fixed order:
 * third-party service init, browse and app config refresh through PzcenterBll, then migration of
 * the old privacy-consent status.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserPrivacyBll;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * 延时系统任务
 */
public class HomeDelayTask extends Task {
    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public void run() {
        // The start and end marks enclose all four steps, so the recorded span covers the whole
        // task.
        LaunchTimer.endRecord("HomeDelayTask: start");
        //第三方初始化
        AppBll.initThirdService();
        //浏览器配置刷新
        PzcenterBll.getInstance().getBrowseConfig();
        //APP配置刷新
        PzcenterBll.getInstance().getAppConfig();
        //用户隐私协议迁移数据
        UserPrivacyBll userPrivacyBll = new UserPrivacyBll(mContext);
        userPrivacyBll.migrateOldStatus();
        LaunchTimer.endRecord("HomeDelayTask: end");
    }
}
