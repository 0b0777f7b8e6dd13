/*
 * Carries a single int event type fixed at construction and read back unchanged through
 * getEnvetnType; the class does not check the value.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

/**
 * 回放里题目的事件（EventBus）：1 题目结束，2 题目显示结果
 */
public class LiveBackQuestionEvent {
    private final int envetnType;

    public LiveBackQuestionEvent(int envetnType) {
        this.envetnType = envetnType;
    }

    public int getEnvetnType() {
        return envetnType;
    }
}
