/*
 * pub and hascorrect have getters but no setters, so only reflection-based parsing such as Gson
 * can fill them. Otherwise they stay false. getOptions returns the stored map itself, so changes
 * made through it alter this object. The map is null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

import java.util.Map;

/**
 * 直播投票信令（irc 里投票键下的对象，Gson 解析）：互动 id、是否发布、是否有正确答案，
 * options 按序号（"1"、"2"...）给出每个选项的 option、gold 等
 */
public class VoteArray {
    private String type;
    private String interactId;
    private String pattern;
    private boolean pub;
    private boolean hascorrect;
    /**
     * Outer keys are option numbers, and each inner map holds that option's string fields, as in
     * options.get("1").get("option").
     */
    private Map<String, Map<String, String>> options;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean isPub() {
        return pub;
    }

    public boolean isHascorrect() {
        return hascorrect;
    }

    public Map<String, Map<String, String>> getOptions() {
        return options;
    }

    public void setOptions(Map<String, Map<String, String>> options) {
        this.options = options;
    }
}
