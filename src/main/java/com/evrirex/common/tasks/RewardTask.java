/*
 * Listens for custom push messages of type 7 once the running environment is ready and passes each
 * raw message to TaskRewardManager.handlePush. It runs only in the main process and off the main
 * thread.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.dialog.taskreward.TaskRewardManager;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

public class RewardTask extends Task {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        dependsOnTasks.add(InitEvriRexRunningTask.class);
        return dependsOnTasks;
    }

    @Override
    public void run() {
        XesPushManager.getInstance(mContext).registerCustomMessageListener(7, new XesPushManager.OnCustomMessageListener() {
            @Override
            public void onReceiveCustomMessage(String message) {
                // The message is passed on unchanged, with no empty check or exception handling in
                // this listener.
                TaskRewardManager.getInstance().handlePush(message);
            }
        });
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }
}
