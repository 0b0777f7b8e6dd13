/*
 * Singleton holding the current performance config.
 */
package com.xw.monitor.performance;

import androidx.annotation.Nullable;

import com.xw.monitor.entity.performance.PerformanceConfigEntity;

public class PerfTrackManager {

    private static class SingletonInstance {
        private static final PerfTrackManager INSTANCE = new PerfTrackManager();
    }

    private PerformanceConfigEntity configEntity;

    public static PerfTrackManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private PerfTrackManager() {
    }

    public void updatePerfConfig(PerformanceConfigEntity entity) {
        // A null update is ignored, keeping the previous config.
        if (entity == null) {
            return;
        }
        configEntity = entity;
    }

    @Nullable
    public PerformanceConfigEntity getPerfConfig() {
        // Created on the first read when nothing was set, so this returns a non-null default.
        if (configEntity == null) {
            configEntity = new PerformanceConfigEntity();
        }
        return configEntity;
    }
}
