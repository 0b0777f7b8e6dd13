package com.evrirex.lib.xesmonitor.webperform;

import com.evrirex.lib.xesmonitor.BaseMonitorTask;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;

import java.util.Map;

/**
 * How long a web page was open; the duration is the time from start to stop.
 */
public class WebMonitorTask extends BaseMonitorTask {

    public WebMonitorTask(String pageName, XesMonitorConfig config) {
        super(pageName, config);
    }

    @Override
    protected void onStop(Map<String, String> result) {
    }

    @Override
    protected String type() {
        return "web";
    }
}
