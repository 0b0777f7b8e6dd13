/*
 * Serializable pair of one word and its score, with setters so callers can build or change entries
 * as well as read parsed ones.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.entity;

import java.io.Serializable;

/**
 * 句子中一个单词的得分
 */
public class TestWordEntity implements Serializable {
    private String word;
    private int score;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
