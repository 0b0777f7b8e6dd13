/*
 * Gson model of one video's detail: its score, a like description, report options under
 * inform_dimension and share copy under share_desc. Each has a getter and a setter, and each is
 * left null when its key is absent.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 一条视频的详情：评分、点赞、举报选项与分享文案
 */
public class OrationVideoInfo {
    /**
     * OrationScore adds nothing to OratorPlanScore, so this score carries the same fields as a
     * lesson score.
     */
    private OrationScore score;
    @SerializedName("video_like_desc")
    private OratorVideoLike videoLikeDesc;
    @SerializedName("inform_dimension")
    private List<String> informDimension;
    @SerializedName("share_desc")
    private OrationShareDesc shareDesc;

    public OrationScore getScore() {
        return score;
    }

    public void setScore(OrationScore score) {
        this.score = score;
    }

    public OratorVideoLike getVideoLikeDesc() {
        return videoLikeDesc;
    }

    public void setVideoLikeDesc(OratorVideoLike videoLikeDesc) {
        this.videoLikeDesc = videoLikeDesc;
    }

    public List<String> getInformDimension() {
        return informDimension;
    }

    public void setInformDimension(List<String> informDimension) {
        this.informDimension = informDimension;
    }

    public OrationShareDesc getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(OrationShareDesc shareDesc) {
        this.shareDesc = shareDesc;
    }
}
