/*
 * Public-field record of one earlier attempt: the time it was answered as text and the list of
 * answers given.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.util.List;

/**
 * 一次历史作答：作答时间与答案
 */
public class HistoryAnswerEntity {
    public String answerTime;
    public List<String> answerList;
}
