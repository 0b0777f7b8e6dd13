package com.evrirex.lib.monitor.xcrash;

import java.util.Map;

/**
 * 一次崩溃的信息，取自xCrash的崩溃报告
 */
public class CrashInfo {
    public String startTime;
    public String crashTime;
    /** java 或 native */
    public String crashType;
    public String processId;
    public String processName;
    public String threadId;
    public String threadName;
    public String nativeCrashCode;
    public String nativeCrashSignal;
    public String nativeCrashBacktrace;
    public String nativeCrashStack;
    public String javaCrashStacktrace;
    public String aboutMessage;
    public String crashMessage;
    /** 崩溃时的页面 */
    public String scene;
    public Map<String, String> extras;

    @Override
    public String toString() {
        return "CrashInfo{crashType=" + crashType + ", processName=" + processName + ", crashMessage=" + crashMessage + "}";
    }
}
