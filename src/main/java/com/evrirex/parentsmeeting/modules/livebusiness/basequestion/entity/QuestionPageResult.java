/*
 * Reads the answered flag from a submit result, treating a null object, a missing key or the value
 * 0 as unanswered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import org.json.JSONObject;

/**
 * 提交结果里的作答状态
 */
public class QuestionPageResult {

    /**
     * isAnswer 非0 时为已作答；结果为空时为未作答
     */
    public static boolean getIsAnswer(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.optInt("isAnswer") != 0;
    }
}
