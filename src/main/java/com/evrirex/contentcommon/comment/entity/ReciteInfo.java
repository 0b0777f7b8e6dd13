package com.evrirex.contentcommon.comment.entity;

/**
 * A recitation (read-along) comment or the content's recitation entry: text, author, tips, star rating, the recording and the reciter pages.
 */
public class ReciteInfo {
    public String title;
    public String author;
    public String audioContent;
    public int audioType;
    public String tips;
    public int star;
    public String reciterUrl;
    public String reciterH5Url;
    public String audioUrl;
    public long duration;
    public String sourceType;
    public String itemId;
    /** The comment's isReview, copied in before a player shows the recitation. */
    public int isReview;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setReciterUrl(String reciterUrl) {
        this.reciterUrl = reciterUrl;
    }

    public void setReciterH5Url(String reciterH5Url) {
        this.reciterH5Url = reciterH5Url;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
