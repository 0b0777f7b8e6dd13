/*
 * Turns Matrix frame callbacks into sampled FPS values for one activity and reports them when it
 * ends. Each doFrameAsync call adds estimated frame time to running totals, and once the window
 * since the baseline reaches 200 ms, one sample is stored and the baseline moves.
 * commitPerformanceData sends the collected list through PerformanceTrackUtil.
 */
package com.xw.monitor.performance;

import android.util.Log;

import com.tencent.matrix.trace.core.UIThreadMonitor;
import com.tencent.matrix.trace.listeners.IDoFrameListener;
import com.xw.monitor.entity.performance.FpsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class FrameTraceListener extends IDoFrameListener {

    //采样起点的耗时
    private final long[] lastCost = new long[1];

    //采样起点的帧数
    private final long[] lastFrames = new long[1];
    //最后一个可见的scene
    private String lastVisibleScene = "default";
    //用于存放多次采样的数据
    private ArrayList<Integer> fpsList = new ArrayList<>();
    //总的消耗时间
    private long sumFrameCost;
    //总的帧数
    private long sumFrames;
    //总的帧间隔数
    private long sumIntervals;


    public FrameTraceListener(Executor executor) {
        super(executor);
    }

    //从uithreadmonitor中获取设置的帧间隔ns
    private final float frameIntervalMs = UIThreadMonitor.getMonitor().getFrameIntervalNanos() * 1f / 1e6f;
    //单次采样的fps只能小于设备的最大刷新帧率
    private float maxFps = Math.round(1000.f / frameIntervalMs);

    @Override
    public void collect(String focusedActivity, long lastDoFrameSystemNs, long lastDoFrameSystemNs1, int sumFrame, boolean isBelowThreshold, long lastDoFrameRealTimeNs, long lastDoFrameRealTimeNs1, long lastDoFrameRealTimeNs2, long lastDoFrameRealTimeNs3) {
        super.collect(focusedActivity, lastDoFrameSystemNs, lastDoFrameSystemNs1, sumFrame, isBelowThreshold, lastDoFrameRealTimeNs, lastDoFrameRealTimeNs1, lastDoFrameRealTimeNs2, lastDoFrameRealTimeNs3);
    }

    @Override
    public void doFrameAsync(final String scene, final long fronTimeNs, final long sysFrontTimeNs, final int sumFrame, final boolean isVsyncFrame, long beginNs, long endNs, long totalCost, long normalSum) {

        super.doFrameAsync(scene, fronTimeNs, sysFrontTimeNs, sumFrame, isVsyncFrame, beginNs, endNs, totalCost, normalSum);
        //scene是Activity详细的类名
        //scene变化时重置采样起点
        if (!Objects.equals(scene, lastVisibleScene)) {
            lastVisibleScene = scene;
            lastCost[0] = sumFrameCost;
            lastFrames[0] = sumFrames;
        }

        //sumFrame+1帧的耗时累加到总耗时
        sumIntervals += sumFrame + 1;
        sumFrameCost = (long) (sumIntervals * frameIntervalMs);
        sumFrames += 1;

        // The baseline moves to the current sums when the scene changes and after each sample, so
        // each sample covers a window of at least 200 ms.
        float fpsTimeCost = sumFrameCost - lastCost[0];
        long fpsFrames = sumFrames - lastFrames[0];

        //耗时不足200ms时不进行统计
        if (fpsTimeCost >= 200) {
            fpsList.add((int) Math.min(maxFps, fpsFrames * 1000f / fpsTimeCost));
            lastCost[0] = sumFrameCost;
            lastFrames[0] = sumFrames;
        }
    }

    @Override
    public void doReplay(List<FrameReplay> list) {
        super.doReplay(list);
    }

    @Override
    public Executor getExecutor() {
        return super.getExecutor();
    }

    @Override
    public int getIntervalFrameReplay() {
        return super.getIntervalFrameReplay();
    }

    public void commitPerformanceData(String activityName) {
        // Nothing is sent when no 200 ms window completed.
        if (fpsList.size() == 0) {
            Log.d("FrameTraceListener", "empty fps data");
            return;
        }
        FpsEntity fpsEntity = new FpsEntity();
        fpsEntity.setTimestamp(System.currentTimeMillis());
        fpsEntity.setFps_list(fpsList);
        fpsEntity.setPage_name(activityName);
        fpsEntity.setPage_id(PageEntityConfig.getPageEntity(activityName).getPageId());
        PerformanceTrackUtil.fpsTrack(fpsEntity);
    }
}
