/*
 * Carries an answer result for the result page. Only the group class result is assigned, by the
 * constructor; since nothing in the class assigns the other fields, their getters return the
 * defaults null, 0 and false.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

/**
 * 答题结果（EventBus）：小组课的互动（作秀、跟读、游戏）把结果交给结果页
 */
public class ArtsAnswerResultEvent {
    /** 接口返回的答题结果 */
    private String dataStr;
    private int interactType;
    private VideoQuestionLiveEntity detailInfo;
    private boolean ispreload;
    /** 小组课（1v2）的结果 */
    private GroupClassAnswerResultEntity groupClassAnswerResultEntity;

    /**
     * A null result is stored as given; nothing here checks for it.
     */
    public ArtsAnswerResultEvent(GroupClassAnswerResultEntity groupClassAnswerResultEntity) {
        this.groupClassAnswerResultEntity = groupClassAnswerResultEntity;
    }

    public String getDataStr() {
        return dataStr;
    }

    public int getInteractType() {
        return interactType;
    }

    public VideoQuestionLiveEntity getDetailInfo() {
        return detailInfo;
    }

    public boolean isIspreload() {
        return ispreload;
    }

    public GroupClassAnswerResultEntity getGroupClassAnswerResultEntity() {
        return groupClassAnswerResultEntity;
    }
}
