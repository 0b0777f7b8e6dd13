/*
 * Every method has an empty body, so a subclass may override any subset, and a method it leaves
 * alone does nothing.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import com.evrirex.parentsmeeting.share.business.practice.entity.TestRecord;

/**
 * 题目页的作答回调：作答有变化、交卷、录音开始或结束；使用者只覆盖需要的
 */
public class OnQuestionOperation {
    public void onAnswer(TestRecord answer) {
    }

    public void onSubmit(TestRecord answer) {
    }

    public void onRecording(boolean isRecording) {
    }
}
