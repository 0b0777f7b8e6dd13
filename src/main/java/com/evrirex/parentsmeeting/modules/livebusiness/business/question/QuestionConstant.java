/*
 * Holds one shared integer constant that marks a question type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

public class QuestionConstant {
    public static final int XIAOXUE = 8;// 小学题类型
}
