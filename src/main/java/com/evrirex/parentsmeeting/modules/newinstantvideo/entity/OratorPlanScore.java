/*
 * Holds the result of one submission, decoded by Gson from the submit_info object of
 * OrationPlanEntity: scores, analysis items, encouragement text, correction details and AI output.
 * Most members are plain accessors. The two conversion methods turn the explanation list into
 * MutuallyTextEntity items. They map image items to type 9 with a width and height and every other
 * item to type 1 text; the newer method also accepts the img type marker.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.ArrayList;
import java.util.List;

public class OratorPlanScore {
    /**
     * Integer fields default to 0 when the JSON omits them, which cannot be told apart from a real
     * zero.
     */
    @SerializedName("total_score")
    private int totalScore;
    @SerializedName("exceed_percent")
    private int exceedPercent;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("img_url")
    private String imageUrl;
    @SerializedName("encourage_img")
    private String encourageImageUrl;
    @SerializedName("teacher_comment")
    private String teacherComment;
    @SerializedName("score")
    private List<OrationDimensionScore> scores;
    @SerializedName("analysis")
    private List<OrationTextValue> explanation;
    @SerializedName("encourage_high_light")
    private List<OrationHighLight> enCourageHLight;
    @SerializedName("encourage_text")
    private String encourageText;
    @SerializedName("gold_tips")
    private String goldTips;
    @SerializedName("star_tips")
    private String starTips;
    /**
     * No annotation, so Gson reads this field from the key star. It is a String, unlike the int
     * totalScore.
     */
    private String star;
    @SerializedName("correct_info")
    private CorrectInfo correctInfo;
    @SerializedName("ai_return")
    private int aiReturn;
    @SerializedName("ai_result")
    private AIResult airesult;
    @SerializedName("resubmit_tips")
    private String resubmitTips;
    @SerializedName("reject_reason")
    private String rejectReason;

    @SerializedName("share_encourage_text")
    private String shareEncourageText;

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getShareEncourageText() {
        return shareEncourageText;
    }

    public void setShareEncourageText(String shareEncourageText) {
        this.shareEncourageText = shareEncourageText;
    }

    public AIResult getAiresult() {
        return airesult;
    }

    public void setAiresult(AIResult airesult) {
        this.airesult = airesult;
    }

    public String getEncourageImageUrl() {
        return encourageImageUrl;
    }

    public void setEncourageImageUrl(String encourageImageUrl) {
        this.encourageImageUrl = encourageImageUrl;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getStarTips() {
        return starTips;
    }

    public void setStarTips(String starTips) {
        this.starTips = starTips;
    }

    public String getGoldTips() {
        return goldTips;
    }

    public void setGoldTips(String goldTips) {
        this.goldTips = goldTips;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getAiReturn() {
        return aiReturn;
    }

    public void setAiReturn(int aiReturn) {
        this.aiReturn = aiReturn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getEncourageText() {
        return encourageText;
    }

    public void setEncourageText(String encourageText) {
        this.encourageText = encourageText;
    }

    public int getExceedPercent() {
        return exceedPercent;
    }

    public void setExceedPercent(int exceedPercent) {
        this.exceedPercent = exceedPercent;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public void setTeacherComment(String teacherComment) {
        this.teacherComment = teacherComment;
    }

    public List<OrationDimensionScore> getScores() {
        return scores;
    }

    public void setScores(List<OrationDimensionScore> scores) {
        this.scores = scores;
    }

    public List<OrationTextValue> getExplanation() {
        return explanation;
    }

    public void setExplanation(List<OrationTextValue> explanation) {
        this.explanation = explanation;
    }

    /**
     * Builds a new list on every call, so edits to the returned list do not change explanation. A
     * null or empty explanation yields an empty list rather than null. Each item becomes one
     * entity, in the same order. Type "$$" gives an image entry whose text is the URL. Any other
     * type, including null because the literal sits on the left of equals, gives a text entry from
     * getContent.
     */
    public List<MutuallyTextEntity> getExplanationConvertData() {
        List<MutuallyTextEntity> explanations = new ArrayList<>();
        if (explanation == null || explanation.size() == 0) {
            return explanations;
        }
        for (OrationTextValue info : explanation) {
            MutuallyTextEntity textEntity = new MutuallyTextEntity();
            if ("$$".equals(info.getType())) {
                textEntity.setText(info.getUrl());
                // image entry
                textEntity.setType(9);
                textEntity.setEnableZoom(false);
                // Both sizes start at 0 so that a failed read still leaves defined numbers. Height
                // is read first: if getNumHeight throws, width is never read and both stay 0. If
                // only getNumWidth throws, for example after a height of 300, the entity gets
                // height 300 and width 0. The exception is printed and not rethrown.
                int width = 0, height = 0;
                try {
                    height = info.getNumHeight();
                    width = info.getNumWidth();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                textEntity.setHeight(height);
                textEntity.setWidth(width);
            } else {
                textEntity.setText(info.getContent());
                // plain text entry
                textEntity.setType(1);
            }
            explanations.add(textEntity);
        }
        return explanations;
    }
    /**
     * Performs the same conversion as getExplanationConvertData, except that an item whose type is
     * "img" is also treated as an image and gets type 9 with its URL and size. The older method
     * would turn such an item into a text entry built from getContent.
     */
    public List<MutuallyTextEntity> getExplanationConvertDataNew() {
        List<MutuallyTextEntity> explanations = new ArrayList<>();
        if (explanation == null || explanation.size() == 0) {
            return explanations;
        }
        for (OrationTextValue info : explanation) {
            MutuallyTextEntity textEntity = new MutuallyTextEntity();
            if ("$$".equals(info.getType()) || "img".equals(info.getType())) {
                textEntity.setText(info.getUrl());
                // image entry
                textEntity.setType(9);
                textEntity.setEnableZoom(false);
                int width = 0, height = 0;
                try {
                    height = info.getNumHeight();
                    width = info.getNumWidth();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                textEntity.setHeight(height);
                textEntity.setWidth(width);
            } else {
                // Text items set only their text and type. Width, height and zoom keep whatever
                // values MutuallyTextEntity starts with.
                textEntity.setText(info.getContent());
                // plain text entry
                textEntity.setType(1);
            }
            explanations.add(textEntity);
        }
        return explanations;
    }

    public List<OrationHighLight> getEnCourageHLight() {
        return enCourageHLight;
    }

    public void setEnCourageHLight(List<OrationHighLight> enCourageHLight) {
        this.enCourageHLight = enCourageHLight;
    }

    public CorrectInfo getCorrectInfo() {
        return correctInfo;
    }

    public void setCorrectInfo(CorrectInfo correctInfo) {
        this.correctInfo = correctInfo;
    }

    public String getResubmitTips() {
        return resubmitTips;
    }

    public void setResubmitTips(String resubmitTips) {
        this.resubmitTips = resubmitTips;
    }
}
