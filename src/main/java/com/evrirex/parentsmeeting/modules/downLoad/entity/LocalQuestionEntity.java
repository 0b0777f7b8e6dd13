/*
 * Plain data holder that groups a list of interactive question entities under one key string.
 * Nothing here builds the key or checks the list, and the list stays null until
 * setVideoQuestionEntityLst is called.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;

import java.util.List;

/**
 * 本地保存的一讲的互动题
 */
public class LocalQuestionEntity {
    private String questionKey;

    public String getQuestionKey() {
        return questionKey;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }
    private List<VideoQuestionEntity> videoQuestionEntityLst;

    public List<VideoQuestionEntity> getVideoQuestionEntityLst() {
        return videoQuestionEntityLst;
    }

    public void setVideoQuestionEntityLst(List<VideoQuestionEntity> videoQuestionEntityLst) {
        this.videoQuestionEntityLst = videoQuestionEntityLst;
    }
}
