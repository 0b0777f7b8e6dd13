/*
 * Public entry points for junk, FPS and cold-startup reports. Each wraps its data in the shared
 * PerformanceEntity held by BaseEntityHolder and uploads it on a ThreadPool task.
 */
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

    private static void innerTrack(final BaseDataEntity data) {
        // The same holder object serves every report, so its system, device, context and app
        // sections are common and only the data differs per upload.
        final PerformanceEntity performanceEntity = BaseEntityHolder.getInstance().getPerformanceEntity();
        // Set and serialized together inside the ThreadPool task, holding the shared entity's
        // lock.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (performanceEntity) {
                    performanceEntity.setData(data);
                    PerformanceDataUpload.uploadPerformanceData(performanceEntity);
                }
            }
        });
    }
}
