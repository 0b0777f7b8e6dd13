/*
 * Answer record for one question: the chosen answers, a typed text answer, and the full and earned
 * scores, both kept as text.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.util.ArrayList;
import java.util.List;

public class LisChoAnsNumEntity {

    public int questionIndex;
    /**
     * Starts as an empty list rather than null.
     */
    public List<String> answer = new ArrayList<>();
    public String textAnswer;
    public String questionScore;
    public String stuQuestionScore;

    /**
     * Both score fields are left out of this text.
     */
    @Override
    public String toString() {
        return "LisChoAnsNumEntity{" +
                "questionIndex=" + questionIndex +
                ", answer=" + answer +
                ", textAnswer='" + textAnswer + '\'' +
                '}';
    }
}
