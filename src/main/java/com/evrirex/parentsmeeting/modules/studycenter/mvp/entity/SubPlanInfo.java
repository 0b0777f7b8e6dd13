/*
 * A plain data holder for one sub-plan: start and end times, an unlock time, an id and a pattern,
 * all kept as strings exactly as set, plus an in-visit flag.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

public class SubPlanInfo {
    private String etime;
    private String stime;
    private String unlock_time;
    private String sub_plan_id;
    /**
     * Held as a String, unlike the int pattern in StudyTask, and never parsed here.
     */
    private String sub_plan_pattern;
    /**
     * Defaults to false; only isInVisit and setInVisit touch it.
     */
    private boolean isInVisit;

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public boolean isInVisit() {
        return isInVisit;
    }

    public void setInVisit(boolean inVisit) {
        isInVisit = inVisit;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getSub_plan_id() {
        return sub_plan_id;
    }

    public void setSub_plan_id(String sub_plan_id) {
        this.sub_plan_id = sub_plan_id;
    }

    public String getSub_plan_pattern() {
        return sub_plan_pattern;
    }

    public void setSub_plan_pattern(String sub_plan_pattern) {
        this.sub_plan_pattern = sub_plan_pattern;
    }

    public String getUnlock_time() {
        return unlock_time;
    }

    public void setUnlock_time(String unlock_time) {
        this.unlock_time = unlock_time;
    }
}
