/*
 * Contract for one question view in the native answer panel. It builds its view, reports input
 * through the keyboard and answer listeners, and yields its answer as a JSONObject.
 * isConfirmPostAnswer gates whether that answer may be submitted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.interfaces;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerListener;

import org.json.JSONObject;

/**
 * 随堂题原生答题器里的一道题（选择或填空）
 */
public interface QuestionSelfNativeAnswer {

    View initView();

    void setKeyboardListener(KeyboardListener keyboardListener);

    void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener);

    JSONObject getAnswer();

    boolean isChooseQuestion();

    /**
     * 答案是否都填了、可以提交
     */
    boolean isConfirmPostAnswer();

    void requestFocus();

    void onDestroy();
}
