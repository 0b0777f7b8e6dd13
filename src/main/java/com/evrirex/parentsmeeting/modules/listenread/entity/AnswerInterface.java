/*
 * Lets a question page hand back its current answers as a string array.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

public interface AnswerInterface {
    /**
     * 获取当前题的答案
     */
    String[] getAnswer();
}
