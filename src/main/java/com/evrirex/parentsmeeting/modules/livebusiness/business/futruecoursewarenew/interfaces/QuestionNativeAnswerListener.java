package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import org.json.JSONObject;

/**
 * 功能：获取理科试题答案
 */

public interface QuestionNativeAnswerListener {

    /**
     * 拿一道原始题目 和答案合并，得到答案 JSONObject
     *
     * @param questionId
     * @param questionAnswer
     */
    void getQuestionAnswer(int questionId, JSONObject questionAnswer);
}
