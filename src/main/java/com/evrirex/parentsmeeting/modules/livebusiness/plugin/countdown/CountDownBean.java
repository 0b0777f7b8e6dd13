/*
 * Immutable record of one replay countdown's timing and type, plus a mutable map of position
 * changes that is attached after construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown;

import android.graphics.PointF;
import android.util.SparseArray;

/**
 * 回放里的一次倒计时：开始、结束时间（秒）、时长、类型，及按时间（秒）换的位置
 */
public class CountDownBean {
    private final int startTime;
    private final int endTime;
    private final int duration;
    private final String type;
    /**
     * The only non-final field. It stays null until setChangePositions runs, so callers must
     * handle a bean without positions.
     */
    private SparseArray<PointF> changePositions;

    public CountDownBean(int startTime, int endTime, int duration, String type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.type = type;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored SparseArray itself, not a copy, so changes made through it show up in
     * this bean.
     */
    public SparseArray<PointF> getChangePositions() {
        return changePositions;
    }

    public void setChangePositions(SparseArray<PointF> changePositions) {
        this.changePositions = changePositions;
    }
}
