/*
 * Holds exercise-prompt settings: button text plus three int switches and limits, set without
 * range checks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 练习设置：popSwitch 弹出开关，popTimes 次数，fullScreenShowExercises 全屏时显示
 */
public class ExercisesConf {
    private String btnText;
    /**
     * An int flag rather than a boolean; it defaults to 0 when unset, and values other than 0 and
     * 1 are not rejected.
     */
    private int popSwitch;
    /**
     * Defaults to 0 when unset; no minimum or maximum is enforced here.
     */
    private int popTimes;
    private int fullScreenShowExercises;

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getPopSwitch() {
        return popSwitch;
    }

    public void setPopSwitch(int popSwitch) {
        this.popSwitch = popSwitch;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public void setPopTimes(int popTimes) {
        this.popTimes = popTimes;
    }

    public int getFullScreenShowExercises() {
        return fullScreenShowExercises;
    }

    public void setFullScreenShowExercises(int fullScreenShowExercises) {
        this.fullScreenShowExercises = fullScreenShowExercises;
    }

}
