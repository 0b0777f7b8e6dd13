/*
 * Collects cold-start timestamps and reports them once, as durations measured from process
 * creation. Callers set the two public fields directly, while the two setters only move their
 * timestamps forward. uploadStartupTime sends a ColdStartupEntity through PerformanceTrackUtil
 * when the start path is valid and all four timestamps are set.
 */
package com.xw.monitor.performance.startup;

import com.xw.monitor.entity.performance.ColdStartupEntity;
import com.xw.monitor.performance.PerformanceTrackUtil;

public class TimeCollectionHelper {
    public long processCreateTime = 0;
    public long appEnterTimestamp = 0;
    private long firstFrameDoneTimestamp = 0;
    private long contentRenderedTimestamp = 0;
    private boolean dataHasReport = false;



    private TimeCollectionHelper() {
    }

    private static class SingletonInstance {
        private static final TimeCollectionHelper INSTANCE = new TimeCollectionHelper();
    }

    public static TimeCollectionHelper getInstance() {
        return TimeCollectionHelper.SingletonInstance.INSTANCE;
    }

    public void setContentRenderedTimestamp(long contentRenderedTimestamp) {
        // Keeps the largest value seen, so an earlier or repeated call cannot overwrite a later
        // time.
        if (contentRenderedTimestamp > this.contentRenderedTimestamp) {
            this.contentRenderedTimestamp = contentRenderedTimestamp;
        }
    }

    public void setFirstFrameDoneTimestamp(long firstFrameDoneTimestamp) {
        if (firstFrameDoneTimestamp > this.firstFrameDoneTimestamp) {
            this.firstFrameDoneTimestamp = firstFrameDoneTimestamp;
        }
    }

    public void uploadStartupTime() {
        //保持上报一次数据
        if(dataHasReport){
            return;
        }
        if (!StartPathHelper.getInstance().isCurrentStartValid()) {
            return;
        }
        // Zero marks a timestamp that was never set; the durations are computed first but
        // discarded unless all four are nonzero.
        boolean timeValid = processCreateTime != 0 && appEnterTimestamp != 0 &&
                firstFrameDoneTimestamp != 0 && contentRenderedTimestamp != 0;
        long appEnteredDuration = appEnterTimestamp - processCreateTime;
        long firstFrameDuration = firstFrameDoneTimestamp - processCreateTime;
        long contentRenderedDuration = contentRenderedTimestamp - processCreateTime;

        if(!timeValid){
            return;
        }
        ColdStartupEntity entity = new ColdStartupEntity();
        entity.setTimestamp(System.currentTimeMillis());
        // Example: a processCreateTime of 1000 and an appEnterTimestamp of 1800 give an entered
        // duration of 800.
        entity.setApp_entered_duration((int) appEnteredDuration);
        entity.setFirst_frame_rendered((int) firstFrameDuration);
        entity.setContent_rendered((int) contentRenderedDuration);
        // The flag is set only here, so the early returns for an invalid path or a missing time
        // leave a later call free to report.
        dataHasReport = true;
        PerformanceTrackUtil.coldStartupTrack(entity);
    }

}
