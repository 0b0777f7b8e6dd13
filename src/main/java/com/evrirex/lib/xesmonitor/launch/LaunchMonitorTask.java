package com.evrirex.lib.xesmonitor.launch;

import com.evrirex.lib.xesmonitor.BaseMonitorTask;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;

import java.util.Map;

/**
 * The app's start time, from the Application's start to the end of the launch, with what the
 * launch screen did on the way: the flags are set by LaunchActivity.
 */
public class LaunchMonitorTask extends BaseMonitorTask {
    public static boolean hasLogin;
    public static boolean hasPrivacyDialog;
    public static boolean hasAdv;

    public LaunchMonitorTask(String pageName, XesMonitorConfig config) {
        super(pageName, config);
    }

    @Override
    protected void onStop(Map<String, String> result) {
        result.put("hasLogin", String.valueOf(hasLogin));
        result.put("hasPrivacyDialog", String.valueOf(hasPrivacyDialog));
        result.put("hasAdv", String.valueOf(hasAdv));
    }

    @Override
    protected String type() {
        return "launch";
    }
}
