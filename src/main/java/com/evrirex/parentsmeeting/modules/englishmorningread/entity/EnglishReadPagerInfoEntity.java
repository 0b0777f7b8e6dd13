/*
 * Serializable Gson target for a follow-read result. It holds the repeat count, final submit time,
 * star count, check-in text and dates, one MaterialInfoEntity per item, the comment entry and the
 * share fields. Only the three share fields have setters, so a caller can fill in share data the
 * server left empty. Every nested type is Serializable too, so the whole result can be put in an
 * Intent extra.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 跟读成绩：各题得分、跟读次数、星级、打卡与分享信息
 */
public class EnglishReadPagerInfoEntity implements Serializable {
    private String repeat;
    private String endSubmitTime;
    private int starNum;
    private String couSign;
    private String signTip;
    /**
     * Gson reads the JSON key spelled exactly as this field, canlendarList.
     */
    private List<String> canlendarList;
    /**
     * Null when the key is missing; otherwise one entry per item in the order the server sent
     * them.
     */
    private List<MaterialInfoEntity> materialInfoEntityList;
    private CommentInfo commentInfo;
    private String shareUrl;
    private String shareTitle;
    /**
     * Read from the JSON key spelled shareDescirbe, like the field.
     */
    private String shareDescirbe;

    public String getRepeat() {
        return repeat;
    }

    public String getEndSubmitTime() {
        return endSubmitTime;
    }

    public int getStarNum() {
        return starNum;
    }

    public String getCouSign() {
        return couSign;
    }

    public String getSignTip() {
        return signTip;
    }

    public List<String> getCanlendarList() {
        return canlendarList;
    }

    public List<MaterialInfoEntity> getMaterialInfoEntityList() {
        return materialInfoEntityList;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescirbe() {
        return shareDescirbe;
    }

    public void setShareDescirbe(String shareDescirbe) {
        this.shareDescirbe = shareDescirbe;
    }
}
