package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * One answered question of the answer history: the question's index and the chosen option's index.
 */
public class RemoteQuizBean {
    public String quizId;
    public String answer;
}
