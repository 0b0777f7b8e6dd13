/*
 * Keeps a static registry of monitor tasks per page. startMonitor creates and starts one task for
 * each kind enabled in the config, and endMonitor stops and removes the tasks for the kinds
 * enabled in the config it is given. Tasks are keyed by page name plus a suffix for each kind, so
 * a page runs at most one task of each kind at a time, and different pages run independently.
 * getMonitorThread lazily supplies one shared HandlerThread and replaces it if it has died.
 */
package com.evrirex.lib.xesmonitor;

import android.os.Build;
import android.os.HandlerThread;

import com.evrirex.lib.xesmonitor.cpu.CpuInfo;
import com.evrirex.lib.xesmonitor.cpu.CpuMonitorTask;
import com.evrirex.lib.xesmonitor.crash.CrashMonitorTask;
import com.evrirex.lib.xesmonitor.fps.FpsMonitorTask;
import com.evrirex.lib.xesmonitor.launch.LaunchMonitorTask;
import com.evrirex.lib.xesmonitor.mem.MemMonitorTask;
import com.evrirex.lib.xesmonitor.net.NetSpeedMonitorTask;
import com.evrirex.lib.xesmonitor.webperform.WebMonitorTask;

import java.util.HashMap;
import java.util.Map;

public class XesMonitor {

    /**
     * 当前使用情况
     */
    @Deprecated
    public static CpuInfo sLastCpuInfo = CpuInfo.INVALID;
    @Deprecated
    public static int sLastMem = 0;
    @Deprecated
    public static int sLastFps;
    @Deprecated
    public static long sLastUpSpeed;
    @Deprecated
    public static long sLastDownSpeed;

    /**
     * Latest readings grouped in one object; copy gives a shallow snapshot of it.
     */
    public static XesMonitorData sLastMonitorData = new XesMonitorData();

    /**
     * 开始监控
     */
    public static void startMonitor(String pageName, XesMonitorConfig config) {
        dispatchTaskStart(pageName, config);
    }

    /**
     * 结束监控
     */
    public static void endMonitor(String pageName, XesMonitorConfig config) {
        // Only the kinds enabled in this config are stopped, so pass a config with the same flags
        // used at start. Otherwise the other tasks keep running and stay registered.
        dispatchTaskEnd(pageName, config);
    }

    private static HandlerThread sThread;

    public static HandlerThread getMonitorThread() {
        // Double-checked so the common path skips the lock; a thread that has quit or died is
        // replaced by a new one.
        if (sThread == null || !sThread.isAlive()) {
            synchronized (XesMonitor.class) {
                if (sThread == null || !sThread.isAlive()) {
                    sThread = new HandlerThread("XesMonitor");
                    sThread.start();
                }
            }
        }
        return sThread;
    }

    /**
     * Keys are pageName plus a kind suffix, for example "home_cpu" for page "home" with CPU
     * enabled, and each value is the running task.
     */
    private static Map<String, BaseMonitorTask> taskMap = new HashMap();

    private static void dispatchTaskEnd(String pageName, XesMonitorConfig config) {
        if (config.enableCpu) {
            String key = pageName + "_cpu";
            // A missing key is skipped, so ending a page that was never started, or ending it
            // twice, does nothing.
            if (taskMap.get(key) != null) {
                taskMap.get(key).stop();
                taskMap.remove(key);
            }
        }
        if (config.enableFps) {
            String key = pageName + "_fps";
            if (taskMap.get(key) != null) {
                taskMap.get(key).stop();
                taskMap.remove(key);
            }
        }
        if (config.enableMemory) {
            String key = pageName + "_mem";
            if (taskMap.get(key) != null) {
                taskMap.get(key).stop();
                taskMap.remove(key);
            }
        }
        if (config.enableLaunch) {
            String key = pageName + "_launch";
            if (taskMap.get(key) != null) {
                taskMap.get(key).stop();
                taskMap.remove(key);
            }
        }
        // The OOM flag maps to the CrashMonitorTask stored under the "_oom" suffix.
        if (config.enableOOM) {
            String key = pageName + "_oom";
            if (taskMap.get(key) != null) {
                taskMap.get(key).stop();
                taskMap.remove(key);
            }
        }
        if (config.enableNetSpeed) {
            String key = pageName + "_netSpeed";
            if (taskMap.get(key) != null) {
                taskMap.get(key).stop();
                taskMap.remove(key);
            }
        }
        if (config.enableWeb) {
            String key = pageName + "_web";
            if (taskMap.get(key) != null) {
                taskMap.get(key).stop();
                taskMap.remove(key);
            }
        }

    }

    private static void dispatchTaskStart(String pageName, XesMonitorConfig config) {
        if (taskMap == null) {
            taskMap = new HashMap<>();
        }
        if (config.enableCpu) {
            String key = pageName + "_cpu";
            // An existing entry means this kind is already running for the page, so a repeated
            // start creates no second task.
            if (taskMap.get(key) == null) {
                CpuMonitorTask task = new CpuMonitorTask(pageName, config);
                taskMap.put(key, task);
                task.start();
            }
        }
        if (config.enableFps) {
            String key = pageName + "_fps";
            // Frame monitoring is only set up on API 26 and above. On older versions the flag is
            // ignored and no "_fps" entry is made, so the matching end finds nothing to stop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (taskMap.get(key) == null) {
                    FpsMonitorTask task = new FpsMonitorTask(pageName, config);
                    taskMap.put(key, task);
                    task.start();
                }
            }
        }
        if (config.enableMemory) {
            String key = pageName + "_mem";
            if (taskMap.get(key) == null) {
                MemMonitorTask task = new MemMonitorTask(pageName, config);
                taskMap.put(key, task);
                task.start();
            }
        }
        if (config.enableLaunch) {
            String key = pageName + "_launch";
            if (taskMap.get(key) == null) {
                LaunchMonitorTask task = new LaunchMonitorTask(pageName, config);
                taskMap.put(key, task);
                task.start();
            }
        }
        if (config.enableOOM) {
            String key = pageName + "_oom";
            if (taskMap.get(key) == null) {
                CrashMonitorTask task = new CrashMonitorTask(pageName, config);
                taskMap.put(key, task);
                task.start();
            }
        }
        if (config.enableNetSpeed) {
            String key = pageName + "_netSpeed";
            if (taskMap.get(key) == null) {
                NetSpeedMonitorTask task = new NetSpeedMonitorTask(pageName, config);
                taskMap.put(key, task);
                task.start();
            }
        }
        if (config.enableWeb) {
            String key = pageName + "_web";
            if (taskMap.get(key) == null) {
                WebMonitorTask task = new WebMonitorTask(pageName, config);
                taskMap.put(key, task);
                task.start();
            }
        }
    }
}
