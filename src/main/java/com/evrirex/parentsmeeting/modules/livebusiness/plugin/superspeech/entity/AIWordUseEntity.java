/*
 * Describes word usage in an evaluated text through a sentence string, a total word count and a
 * map from a word key to AIWordEntity, each with a getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

import java.util.Map;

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

    /**
     * Returns the stored map itself, so a caller who changes it also changes this entity.
     */
    public Map<String, AIWordEntity> getDocWords() {
        return docWords;
    }

    public void setDocWords(Map<String, AIWordEntity> docWords) {
        this.docWords = docWords;
    }
}
