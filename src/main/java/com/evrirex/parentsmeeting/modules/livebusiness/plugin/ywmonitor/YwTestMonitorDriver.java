/*
 * When AppConfig.isPulish is false and the monitor toggle is on (default true), this driver shows
 * an overlay in the "ppt" region. The overlay lists the process name, the PSS memory split and app
 * CPU usage, refreshed every two seconds. A main-looper handler drives the loop: GET_MEMORY_INFO
 * hands sampling to a cached thread pool and reschedules itself. The worker stores formatted
 * strings under the driver's lock and posts REFRESH_UI, which reads them under the same lock and
 * pushes them to the view. onDestroy clears all pending messages, which ends the loop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmonitor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.hikyson.godeye.core.utils.ProcessUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.common.util.memory.PssInfo;
import com.evrirex.lib.frameutils.os.cpu.CpuInfo;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmonitor.view.YwTestMonitorView;

import java.text.DecimalFormat;

public class YwTestMonitorDriver extends BaseLivePluginDriver {
    private static final String TAG = "YwTestMonitorDriver";
    /**
     * Sizes arrive in KB, so GB is 1024*1024 KB and MB below is 1024 KB; convertPrefix divides by
     * these.
     */
    private static final int GB = 1024 * 1024;
    private static final int MB = 1024;
    private static final int GET_MEMORY_INFO = 111;
    private static final int REFRESH_UI = 112;
    public static final String KEY_TOGGLE_MONITOR = "key_toggle_monitor";
    private Context mContext;

    private YwTestMonitorView monitorView;

    private String totalPssKbStr;
    private String dalvikPssKbStr;
    private String nativePssKbStr;
    private String otherPssKbStr;
    private String sceneStr;
    private String appCpuRatioStr;
    private String curProcessName;
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case GET_MEMORY_INFO:
                    // Memory and CPU sampling runs off the main thread; only the resulting strings
                    // come back through the handler.
                    ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 更新数据
                            PssInfo pssInfo = MemoryUtil.getAppPssInfo2(mContext);
                            CpuInfo cpuInfo = CpuUsage.getCpuInfo();

                            // The worker and REFRESH_UI both lock the driver, so the view never
                            // gets a mix of old and new fields.
                            synchronized (YwTestMonitorDriver.this) {
                                totalPssKbStr = convertPrefix(pssInfo.totalPssKb);
                                dalvikPssKbStr = convertPrefix(pssInfo.dalvikPssKb);
                                nativePssKbStr = convertPrefix(pssInfo.nativePssKb);
                                otherPssKbStr = convertPrefix(pssInfo.otherPssKb);
                                appCpuRatioStr = convertCpuUsage(cpuInfo.appCpuRatio);
                                sceneStr = pssInfo.scene;
                            }

                            if (mHandler != null) {
                                // Dropping any queued REFRESH_UI first keeps at most one refresh
                                // pending, even if samples finish faster than the UI handles them.
                                mHandler.removeMessages(REFRESH_UI);
                                mHandler.sendEmptyMessage(REFRESH_UI);
                            }
                        }
                    });
                    if (mHandler != null){
                        // Removing before re-posting keeps a single pending sample request, so the
                        // 2000 ms cycle never doubles; it stops only when onDestroy clears the
                        // queue.
                        mHandler.removeMessages(GET_MEMORY_INFO);
                        mHandler.sendEmptyMessageDelayed(GET_MEMORY_INFO, 2000);
                    }
                    break;
                case REFRESH_UI:
                    if (monitorView != null){
                        synchronized (YwTestMonitorDriver.this) {
                            monitorView.setText(curProcessName, totalPssKbStr, dalvikPssKbStr, nativePssKbStr, otherPssKbStr, sceneStr, appCpuRatioStr);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    public YwTestMonitorDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Outside this branch mContext and monitorView stay null and no message is ever sent, so
        // the driver shows nothing.
        if (!AppConfig.isPulish && ShareDataManager.getInstance().getBoolean(KEY_TOGGLE_MONITOR, true, 1)){
            mContext = liveRoomProvider.getWeakRefContext().get();
            curProcessName = ProcessUtils.myProcessName(mContext);

            // 初始化view
            initializeView();

            startGetInfo();
        }
    }

    private void initializeView() {
        monitorView = new YwTestMonitorView(mContext);
        mLiveRoomProvider.addView(this, monitorView, "yw_monitor_view", new LiveViewRegion("ppt"));
    }

    @Override
    public void onDestroy() {
        if (mHandler != null){
            // Passing null removes callbacks and messages of every kind, which breaks the
            // self-rescheduling sampling loop.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startGetInfo() {
        if (mHandler != null){
            mHandler.sendEmptyMessage(GET_MEMORY_INFO);
        }
    }

    /**
     * Scales a KB count with integer division: 3,000,000 KB gives 3,000,000/1,048,576 = 2, shown
     * as "2.0 GB"; 5,000 KB gives 5,000/1,024 = 4, shown as "4.0 MB"; 800 KB stays "800 KB".
     */
    private String convertPrefix(long kb){
        DecimalFormat df = new DecimalFormat("###.0");

        String unit = "KB";
        long temp = kb / GB;
        if (temp >= 1){
            unit = "GB";
            kb = temp;
        }else {
            temp = kb / MB;
            if (temp >= 1){
                unit = "MB";
                kb = temp;
            }
        }
        if (unit.equals("KB")){
            // kb就行了
            return kb + " " + unit;
        }else {
            return df.format(kb) + " " + unit;
        }
    }

    /**
     * Treats v as a fraction: 0.123456 becomes (int)1234.56 = 1234, then 12.34, giving "12.34%".
     */
    private String convertCpuUsage(double v) {
        // 保留两位小数，截断
        int up = (int) (v * 10000);
        float down = up * 1.0f / 100;
        return down + "%";
    }

    @Override
    public void onMessage(String s, String s1) {

    }
}
