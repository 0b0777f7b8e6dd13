/*
 * Event for a question publish notice, made of an interaction id and an integer notice type, both
 * set after construction. Creating one writes a debug log line, and toString prints both fields
 * for logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

import android.util.Log;

public class QuestionPubEvent {
    private int noticeType;
    private String interactionId;

    public QuestionPubEvent(){
        Log.d("QuestionPubEvent","QuestionPubEvent");
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    @Override
    public String toString() {
        // The interaction id is printed inside quotes, so a null id shows as 'null'.
        return "QuestionPubEvent{" +
                "noticeType=" + noticeType +
                ", interactionId='" + interactionId + '\'' +
                '}';
    }
}
