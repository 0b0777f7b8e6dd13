/*
 * Loads the stored login info, starts sharing, and listens for custom push messages of type 3,
 * once the running environment is ready. Each message is parsed from JSON into a BizPushBean and
 * handed to BizPushDataManager.handle. The task runs on the main thread and is not limited to the
 * main process.
 */
package com.evrirex.common.tasks;

import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.BizPushDataManager;
import com.evrirex.common.data.BizPushBean;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.share.ShareManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

public class InitUserInfoTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        dependsOnTasks.add(InitEvriRexRunningTask.class);
        return dependsOnTasks;
    }

    @Override
    public void run() {

        // The login info is loaded before the push listener is registered, so pushes handled
        // afterwards run after it is in place.
        AppBll.getInstance().initUserLoginInfo();

        ShareManager.init();

        // Only type 3 messages arrive here. Empty messages are ignored, and any Exception from
        // parsing or handling is printed, so one bad payload never escapes the push callback.
        XesPushManager.getInstance(mContext).registerCustomMessageListener(3, new XesPushManager.OnCustomMessageListener() {
            @Override
            public void onReceiveCustomMessage(String message) {
                try {
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            BizPushDataManager.handle(GSONUtil.GsonToBean(message, BizPushBean.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
