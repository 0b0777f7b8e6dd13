/*
 * Holds one poem as parsed by Gson from the detail response: its text and layout flag, notes,
 * sentence-by-sentence translation, appreciation, audio url and score.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一篇诗文：原文、注释（在原文与译文中的位置）、逐句译文、赏析、范读音频
 */
public class ChineseReciteDetailEntity {
    private String id;
    private String name;
    private String author;
    private String dynasty;
    private String content;
    /** 1 居中排版 */
    private int center;
    /**
     * Address of the audio track for the poem.
     */
    private String url;
    private String appreciation;
    private String score;
    /**
     * Both lists start empty, so a response without "note" or "explain" leaves them empty, not
     * null.
     */
    private List<NoteBean> note = new ArrayList<>();
    private List<ExplainBean> explain = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getContent() {
        return content;
    }

    public int getCenter() {
        return center;
    }

    public String getUrl() {
        return url;
    }

    public String getAppreciation() {
        return appreciation;
    }

    public String getScore() {
        return score;
    }

    /**
     * Score is the only field with a setter, so it can be changed after parsing.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public List<NoteBean> getNote() {
        return note;
    }

    public List<ExplainBean> getExplain() {
        return explain;
    }

    /**
     * A note on a word, with where that word sits in the original text and in the translation.
     */
    public static class NoteBean {
        /** 被注释的字词 */
        private String info;
        private String note;
        /**
         * The word's position in content.
         */
        private int locationInContent;
        /** [译文句序号, 句中位置] */
        private List<Integer> locationInExplain = new ArrayList<>();

        public String getInfo() {
            return info;
        }

        public String getNote() {
            return note;
        }

        public int getLocationInContent() {
            return locationInContent;
        }

        public List<Integer> getLocationInExplain() {
            return locationInExplain;
        }
    }

    /**
     * One sentence of the original text paired with its translation. Its index in the explain list
     * is what the first element of a note's locationInExplain refers to.
     */
    public static class ExplainBean {
        /** 原句 */
        private String info;
        /** 译文 */
        private String explain;

        public String getInfo() {
            return info;
        }

        public String getExplain() {
            return explain;
        }
    }
}
