/*
 * Preview progress: the list of steps and the current step number. getStepIndex maps a step number
 * to its position in the list.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.util.List;

/**
 * 预习的进度：每一步与当前的一步
 */
public class TopicSteps {
    private int currentStep;
    private List<TopicStep> stepMessage;

    public int getCurrentStep() {
        return currentStep;
    }

    public List<TopicStep> getStepMessage() {
        return stepMessage;
    }

    /** 一步在列表中的位置，找不到时为 0 */
    public int getStepIndex(int step) {
        if (stepMessage != null) {
            for (int i = 0; i < stepMessage.size(); i++) {
                if (stepMessage.get(i).getStep() == step) {
                    return i;
                }
            }
        }
        // 0 also stands for "not found" or a null list, so it cannot be told apart from a match at
        // the first position. For steps [3,5,7], step 5 gives 1, while step 9 gives 0, the same as
        // step 3.
        return 0;
    }
}
