/*
 * Serializable paper of listen-and-choose pages: the rule audio and rule text, the question count,
 * the per-question and total scores, and the ordered list of pages.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LisChoAnsPagesEntity implements Serializable {
    /**
     * Empty public constructor, so every field takes its declared default and paperList starts
     * empty rather than null.
     */
    public LisChoAnsPagesEntity(){
    }
    public String questionRuleAudio;
    public String questionRuleContent;
    public String questionScore;
    public int questionNum;
    public String totalScore;

    /**
     * using is private with no accessor, so within this class only toString reads it.
     */
    private int using;
    public List<LisChoAnsPerPageEntity> paperList = new ArrayList<>();

    @Override
    public String toString() {
        return "LisChoAnsPagesEntity{" +
                "using=" + using +
                ", questionRuleAudio='" + questionRuleAudio + '\'' +
                ", questionRuleContent='" + questionRuleContent + '\'' +
                ", questionScore=" + questionScore +
                ", questionNum=" + questionNum +
                ", totalScore=" + totalScore +
                ", paperList=" + paperList +
                '}';
    }
}
