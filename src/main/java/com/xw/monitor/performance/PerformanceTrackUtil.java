package com.xw.monitor.performance;

import com.evrirex.lib.monitor.ThreadPool;
import com.xw.monitor.entity.performance.BaseDataEntity;
import com.xw.monitor.entity.performance.ColdStartupEntity;
import com.xw.monitor.entity.performance.FpsEntity;
import com.xw.monitor.entity.performance.JunkEntity;
import com.xw.monitor.entity.performance.PerformanceEntity;

public class PerformanceTrackUtil {

    public static void junkTrack(JunkEntity junkEntity) {
        innerTrack(junkEntity);
    }

    public static void fpsTrack(FpsEntity fpsEntity) {
        innerTrack(fpsEntity);
    }

    public static void coldStartupTrack(ColdStartupEntity coldStartupEntity) {
        innerTrack(coldStartupEntity);
    }

    /**
     * Every kind of report shares the holder's single PerformanceEntity. Only its data field
     * changes between calls.
     */
    private static void innerTrack(BaseDataEntity data) {
        final PerformanceEntity performanceEntity = BaseEntityHolder.getInstance().getPerformanceEntity();
        // Set on the caller's thread; the entity is serialized later, when the ThreadPool task
        // runs.
        performanceEntity.setData(data);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                PerformanceDataUpload.uploadPerformanceData(performanceEntity);
            }
        });
    }
}
