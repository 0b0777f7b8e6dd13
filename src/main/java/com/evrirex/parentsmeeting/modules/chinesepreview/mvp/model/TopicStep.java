/*
 * One progress step: its number, which is matched against TopicContent.step, and a status that can
 * be changed after parsing.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * 进度里的一步与它的状态
 */
public class TopicStep {
    private int step;
    private int status;

    public int getStep() {
        return step;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
