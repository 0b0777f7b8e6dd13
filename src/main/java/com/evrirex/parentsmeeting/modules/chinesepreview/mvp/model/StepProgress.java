/*
 * Immutable pair of current step and total steps. Values are stored unchecked, so curStep may be
 * zero or exceed totalStep.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * 做到第几步，共几步
 */
public class StepProgress {
    private final int curStep;
    private final int totalStep;

    public StepProgress(int curStep, int totalStep) {
        this.curStep = curStep;
        this.totalStep = totalStep;
    }

    public int getCurStep() {
        return curStep;
    }

    public int getTotalStep() {
        return totalStep;
    }
}
