/*
 * Collects periodic copies of the shared sample data into batches and writes them as performance
 * logs, and also logs app events: page visits, foreground and background switches and network
 * changes. A runnable on the monitor thread copies XesMonitor.sLastMonitorData, which
 * GlobalSampleTask keeps filling, every GlobalSampleTask.internal ms while started; writeLog
 * flushes at 30 samples or on stop. Start, stop and the runnable share the GlobalMonitor class
 * lock, so a flush never overlaps an append. init, called once on the singleton, starts sampling
 * and wires the hooks that move batching between the main and livevideo processes.
 */
package com.evrirex.lib.xesmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.unifylog.UnifyLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalMonitor {

    /**
     * Samples of the current batch in arrival order; touched only under the GlobalMonitor class
     * lock and emptied by writeLog.
     */
    private List<XesMonitorData> mDataList = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Time in ms of the first sample of the current batch; it is reported with the batch and kept
     * after a flush until the next batch begins.
     */
    private long startTime;
    private String scene = "";
    /**
     * Action of the broadcast whose boolean extra start moves batching between the main process
     * and processes whose names end in livevideo.
     */
    public static String liveLifeFilter = "com.xes.xesmonitor.livevideo_start";

    private static GlobalMonitor sInstance;

    /**
     * Count of activities between onActivityStarted and onActivityStopped; with front it yields
     * one EnterFront when the first activity starts and one EnterBack when the last one stops.
     */
    private int mActivityStartCount = 0;
    private boolean front = false;
    private Map<String, String> extra;

    /**
     * The map is kept by reference and read at flush time, so later changes by the caller show up
     * in later batch logs.
     */
    public void setExtra(Map<String, String> e) {
        extra = e;
    }

    private GlobalMonitor(Context context) {
        EventBusUtil.register(this);
        mContext = context.getApplicationContext();
        mHandler = new Handler(XesMonitor.getMonitorThread().getLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (GlobalMonitor.class) {
                    // A run that was already executing when stopMonitor ran waits for the lock,
                    // then finds hasStart false and exits without appending or reposting.
                    if (!hasStart) {
                        return;
                    }
                    // An empty list means a new batch, so its start time is stamped before the
                    // first sample is added.
                    if (mDataList.size() == 0) {
                        startTime = System.currentTimeMillis();
                    }
                    // A copy is stored because GlobalSampleTask keeps overwriting the fields of
                    // the shared object.
                    mDataList.add(XesMonitor.sLastMonitorData.copy());
                    // With the default interval of 2000 ms the first sample lands at t=0 and the
                    // 30th at t=58 s, when the batch is written and the list cleared.
                    if (mDataList.size() >= 30) {
                        writeLog();
                    }

                    // Removing any pending run before rescheduling keeps at most one run queued.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, GlobalSampleTask.internal);
                }
            }
        };
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass, and the constructor also registers it with EventBus.
     */
    public static GlobalMonitor getsInstance(Context context) {

        if (sInstance == null) {
            synchronized (GlobalMonitor.class) {
                if (sInstance == null) {
                    sInstance = new GlobalMonitor(context);
                }
            }
        }
        return sInstance;
    }

    private boolean hasStart;

    public void init() {
        // Sampling starts in every process that calls init, while batching starts here only in the
        // main process.
        GlobalSampleTask.getInstance(mContext).start();
        if (Utils.isMainProcess(mContext)) {
            startMonitor();
        }
        // On a start broadcast the main process stops batching and a livevideo process starts it;
        // a stop broadcast reverses both, and a process matching neither ignores it. Each init
        // call registers another receiver.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as false, so the broadcast then acts as a stop.
                boolean start = intent.getBooleanExtra("start", false);
                if (start) {
                    if (Utils.isMainProcess(mContext)) {
                        stopMonitor();
                    }
                    String processName = Utils.getCurProcessName(mContext);
                    if (processName.endsWith("livevideo")) {
                        startMonitor();
                    }
                } else {
                    if (Utils.isMainProcess(mContext)) {
                        startMonitor();
                    }
                    String processName = Utils.getCurProcessName(mContext);
                    if (processName.endsWith("livevideo")) {
                        stopMonitor();
                    }
                }
            }
        }, new IntentFilter(liveLifeFilter));

        ((Application) mContext.getApplicationContext()).
                registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                        // The front flag keeps later starts, such as a second activity opening,
                        // from logging EnterFront again.
                        mActivityStartCount++;
                        if (!front && mActivityStartCount > 0) {
                            front = true;
                            writeEvent("EnterFront", "102", "", "1", new HashMap<String, String>());
                        }
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        String pageName = activity.getClass().getSimpleName();
                        // Logged on every resume, including returns from another activity, with
                        // the activity's simple class name as pageName.
                        writeEvent("PageVisit", "101", "", "0", UnifyLogUtil.buildMap("pageName", pageName));
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                        mActivityStartCount--;
                        // Dropping from 1 to 0 started activities logs EnterBack once; clearing
                        // front lets the next start log EnterFront.
                        if (mActivityStartCount <= 0 && front) {
                            front = false;
                            writeEvent("EnterBack", "103", "", "1", new HashMap<String, String>());
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {

                    }
                });
    }

    public void writeEvent(String eventName, String eventCode, String eventDesc,
                           String eventLevel, Map<String, String> businessInfo) {
        // Packs the event fields and business map into one map written as an event-type log; codes
        // used in this class are 101 page visit, 102 front, 103 back and 105 network switch.
        Map<String, Object> map = new HashMap<>();
        map.put("eventCode", eventCode);
        map.put("eventDesc", eventDesc);
        map.put("eventLevel", eventLevel);
        map.put("businessInfo", businessInfo);
        UnifyLog.writePerfromLog(eventName, map, "event", false);
    }

    private void startMonitor() {
        synchronized (GlobalMonitor.class) {
            // A second call while started returns early, so the runnable and the network receiver
            // are not doubled; removing callbacks first and posting without delay gives an
            // immediate first sample.
            if (hasStart == true) {
                return;
            }
            hasStart = true;
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
            registerNetChange();
        }
    }

    private void stopMonitor() {
        synchronized (GlobalMonitor.class) {
            if (hasStart == false) {
                return;
            }
            mHandler.removeCallbacks(mRunnable);
            // Flushes a partial batch so samples taken since the last 30-sample write are not
            // dropped; the class lock keeps this from landing between the runnable's append and
            // its own flush.
            if (mDataList.size() > 0) {
                writeLog();
            }
            unRegisterNetChange();
            hasStart = false;
        }
    }

    private BroadcastReceiver netWorkReceiver;

    private void registerNetChange() {
        // Each call creates and stores a new receiver, the one unRegisterNetChange later removes;
        // a registration error is printed and batching goes on without network events.
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netWorkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int netWorkState = NetWorkHelper.getNetWorkState(context);
                    String state = "4G";
                    // State 0 maps to the no-network label, 1 to WiFi, and every other value falls
                    // back to 4G; the label is sent as the event description.
                    if (netWorkState == 0) {
                        state = "无网络";
                    } else if (netWorkState == 1) {
                        state = "WiFi";
                    }

                    writeEvent("NetStatusSwitch", "105", state, "1", new HashMap<String, String>());
                }
            };
            mContext.registerReceiver(netWorkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterNetChange() {
        if (netWorkReceiver != null) {
            try {
                mContext.unregisterReceiver(netWorkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void writeLog() {
        // Turns the batch into parallel string lists with one entry per sample at the same index,
        // so entry i of fps and of appCpu come from the same snapshot.
        List<String> fpsList = new ArrayList<>();
        List<String> batteryList = new ArrayList<>();
        List<String> appCpuList = new ArrayList<>();
        List<String> appMemList = new ArrayList<>();
        List<String> downNetSpeedList = new ArrayList<>();
        List<String> upNetSpeedList = new ArrayList<>();
        List<String> totalNetSpeedList = new ArrayList<>();
        List<String> devCpuList = new ArrayList<>();
        List<String> devMemList = new ArrayList<>();
        List<String> devFreeMemList = new ArrayList<>();
        List<String> dalvikMemList = new ArrayList<>();
        List<String> nativeMemList = new ArrayList<>();

        for (int i = 0; i < mDataList.size(); i++) {

            XesMonitorData data = mDataList.get(i);
            fpsList.add(data.lastFps + "");
            batteryList.add(data.lastBattery + "");
            // CPU ratios are formatted to four decimals with the default locale, so 0.12346
            // becomes 0.1235 and the decimal separator follows the device locale.
            appCpuList.add(String.format("%.4f", data.lastCpuInfo.appCpuRatio));
            appMemList.add(data.lastMem + "");
            downNetSpeedList.add(data.lastDownSpeed + "");
            upNetSpeedList.add(data.lastUpSpeed + "");
            // Total speed is the sample's down plus up value, e.g. 300 and 50 give 350.
            totalNetSpeedList.add((data.lastDownSpeed + data.lastUpSpeed) + "");
            devCpuList.add(String.format("%.4f", data.lastCpuInfo.totalUseRatio));
            // Memory in use is total minus available RAM divided by 1024, e.g. 4194304 and 1048576
            // give 3145728 / 1024 = 3072.
            devMemList.add(((data.lastRamInfo.totalMemKb - data.lastRamInfo.availMemKb) / 1024) + "");
            devFreeMemList.add((data.lastRamInfo.availMemKb / 1024) + "");
            dalvikMemList.add((data.lastDalvikMem / 1024) + "");
            nativeMemList.add((data.lastNativeMem / 1024) + "");
        }


        Map<String, Object> map = new HashMap<>();
        map.put("startTime", startTime + "");
        map.put("scene", scene);
        map.put("devLevel", BaseMonitorTask.getDeviceLevel());
        map.put("fps", fpsList);
        map.put("freeEnergy", batteryList);
        map.put("appCpu", appCpuList);
        map.put("appMem", appMemList);
        map.put("downNetSpeed", downNetSpeedList);
        map.put("upNetSpeed", upNetSpeedList);
        map.put("totalNetSpeed", totalNetSpeedList);
        map.put("devCpu", devCpuList);
        map.put("devMem", devMemList);
        map.put("devFreeMem", devFreeMemList);
        map.put("dalvikMem", dalvikMemList);
        map.put("nativeMem", nativeMemList);
        // Extra entries go in last, so a key such as scene in extra overrides the built-in value.
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        UnifyLog.writePerfromLog("WXPerInTime", map, "per", false);
        // Clearing after the write starts a fresh batch; the next runnable pass sees an empty list
        // and stamps a new startTime.
        mDataList.clear();
    }

    /**
     * Logs one immediate snapshot with the caller's scene and extra map in place of the batch
     * fields; it leaves the batch untouched, takes no lock, and reports the latest batch start
     * time, or 0 if no batch has begun.
     */
    public void writeSingleLog(String sceneParam, Map<String, String> extraparam) {
        List<String> fpsList = new ArrayList<>();
        List<String> batteryList = new ArrayList<>();
        List<String> appCpuList = new ArrayList<>();
        List<String> appMemList = new ArrayList<>();
        List<String> downNetSpeedList = new ArrayList<>();
        List<String> upNetSpeedList = new ArrayList<>();
        List<String> totalNetSpeedList = new ArrayList<>();
        List<String> devCpuList = new ArrayList<>();
        List<String> devMemList = new ArrayList<>();
        List<String> devFreeMemList = new ArrayList<>();
        List<String> dalvikMemList = new ArrayList<>();
        List<String> nativeMemList = new ArrayList<>();

        // Fields below are read from this copy, so later sampler writes to the shared object don't
        // change values partway through.
        XesMonitorData data = XesMonitor.sLastMonitorData.copy();
        fpsList.add(data.lastFps + "");
        batteryList.add(data.lastBattery + "");
        appCpuList.add(String.format("%.4f", data.lastCpuInfo.appCpuRatio));
        appMemList.add(data.lastMem + "");
        downNetSpeedList.add(data.lastDownSpeed + "");
        upNetSpeedList.add(data.lastUpSpeed + "");
        totalNetSpeedList.add((data.lastDownSpeed + data.lastUpSpeed) + "");
        devCpuList.add(String.format("%.4f", data.lastCpuInfo.totalUseRatio));
        devMemList.add(((data.lastRamInfo.totalMemKb - data.lastRamInfo.availMemKb) / 1024) + "");
        devFreeMemList.add((data.lastRamInfo.availMemKb / 1024) + "");
        dalvikMemList.add((data.lastDalvikMem / 1024) + "");
        nativeMemList.add((data.lastNativeMem / 1024) + "");


        Map<String, Object> map = new HashMap<>();
        map.put("startTime", startTime + "");
        map.put("scene", sceneParam);
        map.put("devLevel", BaseMonitorTask.getDeviceLevel());
        map.put("fps", fpsList);
        map.put("freeEnergy", batteryList);
        map.put("appCpu", appCpuList);
        map.put("appMem", appMemList);
        map.put("downNetSpeed", downNetSpeedList);
        map.put("upNetSpeed", upNetSpeedList);
        map.put("totalNetSpeed", totalNetSpeedList);
        map.put("devCpu", devCpuList);
        map.put("devMem", devMemList);
        map.put("devFreeMem", devFreeMemList);
        map.put("dalvikMem", dalvikMemList);
        map.put("nativeMem", nativeMemList);

        if (extraparam != null) {
            for (Map.Entry<String, String> entry : extraparam.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        UnifyLog.writePerfromLog("WXPerInTime", map, "per", false);

    }
}
