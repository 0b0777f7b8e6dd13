/*
 * Runs each registered business start-up config once the running task has finished, in every
 * process. The static list collects configs that other code adds through addBusiInitInterface, and
 * run adds one more by reflection when the process name contains "livevideo". appOpenBusiInit then
 * walks the list in insertion order and calls init on each entry that has a non-null config.
 */
package com.evrirex.parentsmeeting.LaunchTasks;

import android.text.TextUtils;

import com.evrirex.common.base.AppUpBusiConfigInterface;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.tasks.InitEvriRexRunningTask;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class InitAppOpenBusiTask extends Task {

    /**
     * Shared across all instances and processes' copies of this class. Whatever is in it when run
     * executes gets initialised, including entries added earlier by other code.
     */
    public static List<AppUpBusiConfigInterface> appUpbusiConfigs = new ArrayList<>();

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(InitEvriRexRunningTask.class);
        return tasks;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public void run() {
        String curProcessName = Utils.getCurProcessName(mContext);
        // A null or empty process name skips the reflective load, but the registered configs are
        // still initialised.
        if (!TextUtils.isEmpty(curProcessName) && curProcessName.contains("livevideo")) {
            try {
                // If the class cannot be found, cannot be instantiated or fails the cast, the
                // exception is printed and run still goes on to appOpenBusiInit with the remaining
                // entries.
                Class<?> aClass = Class.forName("com.evrirex.parentsmeeting.modules.livevideo.liveLog.LiveApmLogAppUpConfig");
                addBusiInitInterface((AppUpBusiConfigInterface) aClass.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        appOpenBusiInit();
    }

    public static void addBusiInitInterface(AppUpBusiConfigInterface config) {
        // The field is public and mutable, so it is rebuilt here if something set it to null.
        if (null == appUpbusiConfigs) {
            appUpbusiConfigs = new ArrayList<>();
        }
        appUpbusiConfigs.add(config);
    }

    public void appOpenBusiInit() {
        for (int i = 0; i < appUpbusiConfigs.size(); i++) {
            // Entries with a null config are skipped. An init that throws is logged and reported,
            // and the loop carries on with the next entry.
            if (appUpbusiConfigs.get(i).getConfig() != null) {
                try {
                    appUpbusiConfigs.get(i).init();
                } catch (Exception e) {
                    LoggerFactory.getLogger("InitAppOpenBusiTask").e("appOpenBusiInit", e);
                    XrsCrashReport.postCatchedException(e);
                }
            }
        }
    }
}
