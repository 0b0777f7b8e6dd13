/*
 * Mutable holder for one video's playback data: ids, URL, name, resolution and frame size, cover
 * image, point list, URL error type, player business id and source type, plus the HTTP headers for
 * the request. Every field is a plain getter and setter pair except the headers, which are built
 * lazily on first read.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import com.evrirex.common.config.AppConfig;

import java.util.HashMap;
import java.util.List;

/**
 * Class Functions: 作文播放实体类
 */

public class CtLiteracyPlayInfoEntity {
    private String videoId;
    private String resolution;
    private String video_url;
    private String video_name;
    private int videoUrlErrorType;
    private String finishCount;
    private String requestItemId;
    private String sectionId;
    /**
     * Stays null until set; callers must check it before iterating.
     */
    private List<String> pointList;
    private int resWidth;
    private int resHeight;
    private String cover_h_url;
    private HashMap<String, String> heads;
    /**
     * These source values are public, static and non-final, so any code can read or reassign them.
     */
    public static int video_source_10 = 10;
    public static int video_source_11 = 11;
    public static int video_source_12 = 12;
    private String cardPoint;
    /********设置播放类型*******/
    private int playerBusinessId = 11;
    /**播放来源*/
    private int sourceType;

    public String getCardPoint() {
        return cardPoint;
    }

    public void setCardPoint(String cardPoint) {
        this.cardPoint = cardPoint;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getRequestItemId() {
        return requestItemId;
    }

    public void setRequestItemId(String requestItemId) {
        this.requestItemId = requestItemId;
    }

    public List<String> getPointList() {
        return pointList;
    }

    public void setPointList(List<String> pointList) {
        this.pointList = pointList;
    }

    public String getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(String finishCount) {
        this.finishCount = finishCount;
    }

    public HashMap<String, String> getHeads() {
        // Built on first read when unset, as a map holding one referer header that points at the
        // main host's galaxyapi path. The stored map itself is returned, so changes made by
        // callers persist. After setHeads(null), the next call rebuilds this default.
        if (heads == null) {
            heads = new HashMap<>();
            heads.put("referer", AppConfig.HOST_MAIN_STANDARD + "/galaxyapi");
        }
        return heads;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCover_h_url() {
        return cover_h_url;
    }

    public void setCover_h_url(String cover_h_url) {
        this.cover_h_url = cover_h_url;
    }

    public int getResWidth() {
        return resWidth;
    }

    public void setResWidth(int resWidth) {
        this.resWidth = resWidth;
    }

    public int getResHeight() {
        return resHeight;
    }

    public void setResHeight(int resHeight) {
        this.resHeight = resHeight;
    }

    /**
     * Replaces the whole header map, default referer included; a non-null map is returned as is by
     * getHeads.
     */
    public void setHeads(HashMap<String, String> heads) {
        this.heads = heads;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Returns 11 until set, equal in value to video_source_11.
     */
    public int getPlayerBusinessId() {
        return playerBusinessId;
    }

    public void setPlayerBusinessId(int playerBusinessId) {
        this.playerBusinessId = playerBusinessId;
    }

    /**
     * Returns 0 until set.
     */
    public int getVideoUrlErrorType() {
        return videoUrlErrorType;
    }

    public void setVideoUrlErrorType(int videoUrlErrorType) {
        this.videoUrlErrorType = videoUrlErrorType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
