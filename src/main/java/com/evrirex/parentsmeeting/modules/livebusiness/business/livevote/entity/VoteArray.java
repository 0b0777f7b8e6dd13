/*
 * Read-only holder: every field has a getter but there is no setter or constructor, so nothing in
 * this class's code assigns values and the fields stay null and false unless filled from outside.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity;

import java.util.Map;

/**
 * 直播投票：老师的108消息(或topic)，选项按"1".."n"编号，每项是选项内容
 */
public class VoteArray {
    private String interactId;
    private boolean pub;
    /**
     * The outer keys are the option numbers from the class comment; each inner map holds that
     * option's content as string pairs.
     */
    private Map<String, Map<String, String>> options;

    public String getInteractId() {
        return interactId;
    }

    public boolean isPub() {
        return pub;
    }

    public Map<String, Map<String, String>> getOptions() {
        return options;
    }
}
