/*
 * Constants used by the practice question widgets.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config;

/**
 * 随堂练习题目的常量
 */
public class QuestionConfig {

    /**
     * 选择题的选项标签，按选项位置取
     */
    public static final String[] SELECT_OPTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    /**
     * 语音题录音存放目录（SD 卡下）
     */
    public static final String homeworktestvoiceDir = "homeworkpapertest/voice/";

    /**
     * 题目的批改状态：作答中、正确、订正后正确、被批改为错
     */
    public enum QuestionStatus {
        /**
         * QuestionEntity.getQuestionStatus derives these from server status numbers: 0 gives
         * RIGHT, 3 gives CHANGED_RIGHT, 1, 12 and 13 give BE_CORRECTED, and anything else gives
         * IN_REPLY.
         */
        IN_REPLY, RIGHT, CHANGED_RIGHT, BE_CORRECTED
    }
}
