/*
 * Holds the page-action names and the numeric play-mode and gold values used by the question
 * pages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

public class QuestionActions {
    /**
     * Each action is this class's fully qualified name plus a suffix such as ".question_start".
     */
    public static final String question_start = QuestionActions.class.getName() + ".question_start";
    public static final String question_stop = QuestionActions.class.getName() + ".question_stop";
    public static final String question_urge = QuestionActions.class.getName() + ".question_urge";
    public static final int LIVE_MODE = 1;// 直播
    public static final int BACK_MODE = 2;// 回播
    public static final int BACK_GOLD = 1;// 送学币
}
