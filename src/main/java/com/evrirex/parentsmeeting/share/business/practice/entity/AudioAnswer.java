/*
 * A read-only holder for a voice question's answer: the type string, the answer list and the
 * Option list. Only getters are offered.
 */
package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.List;

/**
 * 语音题的标准答案：类型 "1" 按答案列表，其余按每个选项的第一段文字
 */
public class AudioAnswer {
    private String type;
    private List<String> answer;
    private List<Option> options;

    public String getType() {
        return type;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public List<Option> getOptions() {
        return options;
    }
}
