/*
 * A single shared logger, created eagerly when the class loads, that forwards debug messages to a
 * LogToFile tagged "ShowQuestionLog".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

public class ShowQuestionLog {
    private final LogToFile logger;
    private static final ShowQuestionLog instance = new ShowQuestionLog();

    public static ShowQuestionLog getInstance() {
        return instance;
    }

    private ShowQuestionLog() {
        logger = new LogToFile("ShowQuestionLog");
    }

    /**
     * The only entry point; callers get it through getInstance().
     */
    public void d(String msg) {
        logger.d(msg);
    }
}
