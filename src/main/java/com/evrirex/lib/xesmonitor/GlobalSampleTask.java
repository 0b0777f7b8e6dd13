/*
 * Samples app and device metrics into the shared XesMonitor.sLastMonitorData every internal ms on
 * the monitor thread, so readers such as GlobalMonitor can copy the latest values. start registers
 * a battery receiver, starts fps and network-speed monitors and posts the sampling runnable; stop
 * undoes each step. Each run reads fps, CPU, PSS, heap sizes, RAM and speeds, mirrors several into
 * XesMonitor's static fields, then reposts itself while started.
 */
package com.evrirex.lib.xesmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Debug;
import android.os.Handler;

import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesmonitor.cpu.CpuMonitor;
import com.evrirex.lib.xesmonitor.fps.FpsMonitor;
import com.evrirex.lib.xesmonitor.mem.MemoryMonitor;
import com.evrirex.lib.xesmonitor.net.NetSpeedMonitor;

public class GlobalSampleTask {

    private static GlobalSampleTask instance;

    private Context mContext;
    private FpsMonitor mFpsMonitor;
    private NetSpeedMonitor mNetSpeedMonitor;
    private BroadcastReceiver mBatteryReceiver;
    private boolean started = false;
    private Handler mHandler;
    /**
     * Sampling period in ms, also read by GlobalMonitor; a change applies from each runnable's
     * next reschedule.
     */
    public static int internal = 2000;
    private Runnable sampleRunnable;

    public static GlobalSampleTask getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalSampleTask.class) {
                if (instance == null) {
                    instance = new GlobalSampleTask(context);
                }
            }
        }
        return instance;
    }

    private GlobalSampleTask(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(XesMonitor.getMonitorThread().getLooper());
        sampleRunnable = new Runnable() {
            @Override
            public void run() {
                // The fps and net-speed monitors exist only after start; until then those fields
                // keep their previous values.
                if (mFpsMonitor != null) {
                    XesMonitor.sLastMonitorData.lastFps = mFpsMonitor.getLastFps();
                    XesMonitor.sLastFps = XesMonitor.sLastMonitorData.lastFps;
                }

                XesMonitor.sLastMonitorData.lastCpuInfo = CpuMonitor.getCpuInfo();
                XesMonitor.sLastCpuInfo = XesMonitor.sLastMonitorData.lastCpuInfo;
                // The cast applies to the getPss result before the division by 1024.
                XesMonitor.sLastMonitorData.lastMem = (int) MemoryMonitor.getPss() / 1024;

                // 获取java，native内存
                try {
                    // A failure leaves the previous java and native values in place; the native
                    // heap size comes in bytes and is divided down to kb.
                    XesMonitor.sLastMonitorData.lastDalvikMem = (int) MemoryMonitor.getAppHeapInfo().allocatedKb;
                    XesMonitor.sLastMonitorData.lastNativeMem = (int) (Debug.getNativeHeapAllocatedSize() / 1024);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                XesMonitor.sLastMem = XesMonitor.sLastMonitorData.lastMem;
                XesMonitor.sLastMonitorData.lastRamInfo = MemoryMonitor.getRamInfo(mContext);
                if (mNetSpeedMonitor != null) {
                    XesMonitor.sLastMonitorData.lastDownSpeed = mNetSpeedMonitor.getDownSpeed();
                    XesMonitor.sLastMonitorData.lastUpSpeed = mNetSpeedMonitor.getUpSpeed();
                    XesMonitor.sLastUpSpeed = XesMonitor.sLastMonitorData.lastUpSpeed;
                    XesMonitor.sLastDownSpeed = XesMonitor.sLastMonitorData.lastDownSpeed;
                }

                XesLog.it("GlobalSampleTask", "pss:" + XesMonitor.sLastMonitorData.lastMem, "cpu:" + XesMonitor.sLastMonitorData.lastCpuInfo.appCpuRatio, "java:" + XesMonitor.sLastMonitorData.lastDalvikMem, "native:" + XesMonitor.sLastMonitorData.lastNativeMem);

                // This is the lock start and stop hold: a run finishing during stop waits here,
                // sees started false and does not repost after stop removed the callbacks.
                synchronized (GlobalSampleTask.this) {
                    if (started) {
                        mHandler.removeCallbacks(sampleRunnable);
                        mHandler.postDelayed(sampleRunnable, internal);
                    }
                }
            }
        };
    }

    /**
     * The runnable's repost check needs this lock, so it sees started as true even though the post
     * comes first.
     */
    public synchronized void start() {
        if (started == true) {
            return;
        }
        startMonitorBattery();
        startMonitorFps();
        startMonitorNetSpeed();
        mHandler.post(sampleRunnable);
        started = true;
    }

    public synchronized void stop() {
        if (started == false) {
            return;
        }
        stopMonitorBattery();
        stopMonitorFps();
        stopMonitorNetSpeed();
        mHandler.removeCallbacks(sampleRunnable);
        started = false;
    }

    private void startMonitorBattery() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getExtras().getInt("level");//获得当前电量
                int scale = intent.getExtras().getInt("scale");//获得总电量
                // Stored as a fraction of full charge, e.g. level 45 with scale 100 gives 0.45.
                XesMonitor.sLastMonitorData.lastBattery = (float) level / (float) scale;
            }
        };
        mContext.registerReceiver(mBatteryReceiver, filter);
    }

    private void stopMonitorBattery() {
        // Unregisters the receiver created by the last start; stop calls this only while started.
        mContext.unregisterReceiver(mBatteryReceiver);
    }

    private void startMonitorFps() {
        // A new monitor is built on each start, so a stop followed by start uses a fresh one.
        mFpsMonitor = new FpsMonitor();
        mFpsMonitor.start();
    }

    private void stopMonitorFps() {
        mFpsMonitor.stop();
    }

    private void startMonitorNetSpeed() {
        mNetSpeedMonitor = new NetSpeedMonitor();
        mNetSpeedMonitor.start();
    }

    private void stopMonitorNetSpeed() {
        mNetSpeedMonitor.stop();
    }
}
