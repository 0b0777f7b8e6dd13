/*
 * Holds one recommendation list: the videos, a play name, a trace id and the integer continue-play
 * flag that isBroadcastSheet turns into a boolean.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.ArrayList;

/**
 * 推荐视频列表：isContinuePlay 1 时播完接着播下一个（播单）
 */
public class VideoRecommendListEntity {
    private ArrayList<VideoRecommendEntity> videoRecommendEntities;
    private String playName;
    private String traceId;
    /**
     * Only the value 1 means play on to the next entry; 0 (the default when never set) and any
     * other number read as an ordinary list.
     */
    private int isContinuePlay;

    public ArrayList<VideoRecommendEntity> getVideoRecommendEntities() {
        return videoRecommendEntities;
    }

    public void setVideoRecommendEntities(ArrayList<VideoRecommendEntity> videoRecommendEntities) {
        this.videoRecommendEntities = videoRecommendEntities;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getIsContinuePlay() {
        return isContinuePlay;
    }

    public void setIsContinuePlay(int isContinuePlay) {
        this.isContinuePlay = isContinuePlay;
    }

    public boolean isBroadcastSheet() {
        return isContinuePlay == 1;
    }

}
