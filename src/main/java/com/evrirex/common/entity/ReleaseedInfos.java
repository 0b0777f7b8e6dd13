/*
 * Holds one released interactive question page as plain string fields, each with a getter and
 * setter. No field is checked or converted, so values that look numeric or boolean, such as total
 * score, suggested time and the voice flag, stay as text for callers to parse.
 */
package com.evrirex.common.entity;

/**
 * 已发布的互动题页信息（题目 id、类型、角色、标准答案、建议用时、测评参考、是否语音、总分）
 */
public class ReleaseedInfos {
    /**
     * Question id, set and read separately from pageId below; both are null until set.
     */
    private String id;
    private String pageId;
    private String type;
    private String role;
    private String answer;
    private String estimatedTime;
    /**
     * The underscore is carried into getAssess_ref and setAssess_ref, so renaming the field alone
     * leaves the accessor names out of step with it.
     */
    private String assess_ref;
    private String isVoice;
    /**
     * Kept as text like the other values; nothing here parses it or checks it against the answer.
     */
    private String totalScore;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getAssess_ref() {
        return assess_ref;
    }

    public void setAssess_ref(String assess_ref) {
        this.assess_ref = assess_ref;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
