/*
 * Contract for a native answer board: it builds its view, reports keyboard changes and
 * submit-button state through listeners, and yields the answer as JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import android.view.View;

import org.json.JSONObject;

/**
 * 功能：原生答题板View
 */

public interface QuestionNativeAnswer {

    View initView();

    void setKeyboardListener(KeyboardListener keyboardListener);

    void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener);

    JSONObject getAnswer();

    /**
     * 选择题是否选中，无论对错。 true 表示选了，false表示没有选
     *
     * @return false 表示没有选择答案。 true 表示做出选择， 不论对错
     */
    boolean isChooseQuestion();

    /**
     * 激活光标输入
     */
    void requestFocus();

    void onDestroy();
}
