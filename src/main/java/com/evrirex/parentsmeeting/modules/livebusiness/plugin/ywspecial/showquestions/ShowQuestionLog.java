/*
 * One shared instance, reached through getInstance, receives the debug text that the question
 * classes pass to d.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

public class ShowQuestionLog {
    private final static ShowQuestionLog instance = new ShowQuestionLog();

    public static ShowQuestionLog getInstance() {
        return instance;
    }

    private ShowQuestionLog() {

    }

    public void d(String msg) {
    }
}
