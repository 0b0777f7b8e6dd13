/*
 * Carries one method string, fixed when the event is constructed.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

/**
 * 答题结果页关闭或题目结束（EventBus），method 说明是哪里发的
 */
public class AnswerResultCplShowEvent {
    private final String method;

    public AnswerResultCplShowEvent(String method) {
        this.method = method;
    }
}
