/*
 * Holds a lecture series' details, its reserve status and its lectures, grouped into rows.
 */
package com.evrirex.parentsmeeting.modules.publiclive.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系列讲座详情：系列的信息、预约状态(1 未预约，2 已预约)及其各讲
 */
public class PublicLiveSeriesCourse implements Serializable {
    private String name;
    private int seriesStatus;
    private String scheduleTime;
    private String officialAccount;
    private String imageUrl;
    private String shareImg;
    private String shareUrl;
    private int liveNum;
    /**
     * Starts as an empty list rather than null.
     */
    private ArrayList<String> userImgList = new ArrayList<>();
    /** 各讲，由解析器按列表填入 */
    private transient List<PublicLiveCourseTwoEntity> publicLiveCourseLst = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getSeriesStatus() {
        return seriesStatus;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public String getOfficialAccount() {
        return officialAccount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public ArrayList<String> getUserImgList() {
        return userImgList;
    }

    public List<PublicLiveCourseTwoEntity> getPublicLiveCourseLst() {
        return publicLiveCourseLst;
    }
}
