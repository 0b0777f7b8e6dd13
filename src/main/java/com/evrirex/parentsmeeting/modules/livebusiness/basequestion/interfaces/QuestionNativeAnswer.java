/*
 * One native question: initView builds its view, listeners receive keyboard and answer changes,
 * getAnswer returns the answer as JSON, and isChooseQuestion separates choice questions from
 * fill-in ones.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

import android.view.View;

import org.json.JSONObject;

/**
 * 原生答题器里的一道题（选择、填空）
 */
public interface QuestionNativeAnswer {

    View initView();

    void setKeyboardListener(KeyboardListener keyboardListener);

    void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener);

    JSONObject getAnswer();

    boolean isChooseQuestion();

    void requestFocus();

    void onDestroy();
}
