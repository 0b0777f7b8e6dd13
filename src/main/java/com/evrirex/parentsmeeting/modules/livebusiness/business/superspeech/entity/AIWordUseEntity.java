/*
 * Carries the word-use detail of an evaluation: a sentence string, a total word count and a map
 * from string keys to AIWordEntity values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

import java.util.Map;

/**
 * ai评测信息结构类
 */
public class AIWordUseEntity {
    private String docSentence;
    private int docTotalWord;
    private Map<String, AIWordEntity> docWords;

    public String getDocSentence() {
        return docSentence;
    }

    public void setDocSentence(String docSentence) {
        this.docSentence = docSentence;
    }

    public int getDocTotalWord() {
        return docTotalWord;
    }

    public void setDocTotalWord(int docTotalWord) {
        this.docTotalWord = docTotalWord;
    }

    public Map<String, AIWordEntity> getDocWords() {
        return docWords;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map show through
     * getDocWords.
     */
    public void setDocWords(Map<String, AIWordEntity> docWords) {
        this.docWords = docWords;
    }
}
