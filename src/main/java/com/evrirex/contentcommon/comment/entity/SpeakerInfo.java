/*
 * Plain data holder for a speech-video comment, where each setter only assigns its public field.
 */
package com.evrirex.contentcommon.comment.entity;

/**
 * A speech-video comment: star rating, video type, cover, share url, length and video url.
 */
public class SpeakerInfo {
    /**
     * The star rating is a string here, while ReciteInfo keeps its star as an int, so code reading
     * both must convert one of them.
     */
    public String star;
    public int videoType;
    public String frontCoverUrl;
    public String shareUrl;
    public long videoTime;
    public String videoUrl;

    public void setStar(String star) {
        this.star = star;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setFrontCoverUrl(String frontCoverUrl) {
        this.frontCoverUrl = frontCoverUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
