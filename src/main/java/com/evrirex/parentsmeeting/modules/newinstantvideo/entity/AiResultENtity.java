/*
 * Read-only holder of one dimension's title and score, both strings, with getters only.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * AI 测评的一个维度：标题与分数（文字，如 "87.5"）
 */
public class AiResultENtity {
    private String title;
    private String score;

    public String getTitle() {
        return title;
    }

    public String getScore() {
        return score;
    }
}
