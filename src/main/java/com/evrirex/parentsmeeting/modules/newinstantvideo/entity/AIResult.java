/*
 * Read-only bean for an AI evaluation result. Every field is a string except the list of
 * per-dimension AiResultENtity scores, and the class has getters only.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.util.List;

/**
 * AI 测评结果：是否显示（show "1"）、状态（status "0" 测评中，"1" 已出结果）、星级及其说明、结果说明及各维度
 */
public class AIResult {
    private String show;
    private String status;
    private String star;
    private String star_tips;
    private String desc;
    private List<AiResultENtity> dimension;

    public String getShow() {
        return show;
    }

    public String getStatus() {
        return status;
    }

    public String getStar() {
        return star;
    }

    public String getStar_tips() {
        return star_tips;
    }

    public String getDesc() {
        return desc;
    }

    public List<AiResultENtity> getDimension() {
        return dimension;
    }
}
