/*
 * Holds a course's task list and the current lesson index. Its lookups clamp the index or return
 * null instead of throwing. The finished count reads getRecordeStatus, and plan lookup compares
 * the int plan id as text.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页头部的任务行：课程各讲的任务与当前讲的位置（titleIndex）
 */
public class HeadTasksState {
    private final List<OrationTask> data;
    private final int titleIndex;
    private String title;

    public HeadTasksState() {
        // The default state has an empty list and index 0, so the counts are 0 and getLatestTask
        // returns null.
        this(new ArrayList<OrationTask>(), 0);
    }

    public HeadTasksState(List<OrationTask> data, int titleIndex) {
        this.data = data;
        this.titleIndex = titleIndex;
    }

    public List<OrationTask> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public int getTaskNum() {
        return data.size();
    }

    public int getFinishedTaskNum() {
        int finished = 0;
        for (OrationTask task : data) {
            // Only status 1 counts as finished.
            if (task.getRecordeStatus() == 1) {
                finished++;
            }
        }
        return finished;
    }

    /**
     * 当前讲的位置，超出列表时为最后一讲
     */
    public int getLatestTaskIndex() {
        // For example, titleIndex 7 with 5 tasks gives 4. An empty list gives max(0, -1) = 0, and
        // getLatestTask then returns null.
        return Math.max(0, Math.min(titleIndex, data.size() - 1));
    }

    public OrationTask getLatestTask() {
        return getTaskByIndex(getLatestTaskIndex());
    }

    /**
     * 该讲在任务中的位置，没有时为 -1
     */
    public int getPlanTaskIndex(int planId) {
        for (int i = 0; i < data.size(); i++) {
            // The int is turned into a string before comparing, so plan 305 matches "305" but not
            // "0305"; the first match wins.
            if (String.valueOf(planId).equals(data.get(i).getPlanId())) {
                return i;
            }
        }
        return -1;
    }

    public OrationTask getTaskByIndex(int index) {
        // Out-of-range indexes, including the -1 from getPlanTaskIndex, yield null.
        return index < 0 || index >= data.size() ? null : data.get(index);
    }
}
