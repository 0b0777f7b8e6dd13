/*
 * Holds one snapshot of how the app is running: a running duration, the names of the top and
 * previous activities, and two activity counts. The fields are set and read through plain
 * accessors, and toString prints them as one JSON-shaped line.
 */
package com.evrirex.common.entity;

public class AppRunningDescEntity {

    private long runningDuration;
    private String topActivityName;
    private String preActivityName;
    private int activityCountInTasks;
    private int activityOpenCount;

    public long getRunningDuration() {
        return runningDuration;
    }

    public void setRunningDuration(long runningDuration) {
        this.runningDuration = runningDuration;
    }

    public String getTopActivityName() {
        return topActivityName;
    }

    public void setTopActivityName(String topActivityName) {
        this.topActivityName = topActivityName;
    }

    public String getPreActivityName() {
        return preActivityName;
    }

    public void setPreActivityName(String preActivityName) {
        this.preActivityName = preActivityName;
    }

    public int getActivityCountInTasks() {
        return activityCountInTasks;
    }

    public void setActivityCountInTasks(int activityCountInTasks) {
        this.activityCountInTasks = activityCountInTasks;
    }

    public int getActivityOpenCount() {
        return activityOpenCount;
    }

    public void setActivityOpenCount(int activityOpenCount) {
        this.activityOpenCount = activityOpenCount;
    }

    @Override
    public String toString() {
        // The text is built by concatenation, and each name is put between quotes exactly as it is
        // stored. So runningDuration 120 with topActivityName "A" starts as
        // {"AppRunningDescEntity":{"runningDuration":120,"topActivityName":"A", and a null name
        // prints as "null".
        return "{\"AppRunningDescEntity\":{\"runningDuration\":" + runningDuration +
                ",\"topActivityName\":\"" + topActivityName + '\"' +
                ",\"preActivityName\":\"" + preActivityName + '\"' +
                ",\"activityCountInTasks\":" + activityCountInTasks +
                ",\"activityOpenCount\":" + activityOpenCount +
                "}}";
    }
}
