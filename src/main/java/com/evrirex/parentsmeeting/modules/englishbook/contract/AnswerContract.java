/*
 * Pairs the quiz page view, which shows messages and receives the earlier answers as a raw string,
 * with a presenter. The presenter takes a book for its pages, resources and saving, and requests
 * the answer history with string parameters.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;

import java.util.Map;

/**
 * The quiz pages of a book and the student's earlier answers.
 */
public class AnswerContract {
    public interface View {
        void showToast(String msg);

        void getAnswerHistorySuccess(String data);
    }

    public interface Presenter {
        void initPagerData(EnglishBookListEntity entity);

        void parseResource(EnglishBookListEntity entity);

        void getAnswerHistroy(Context context, Map<String, String> params);

        void saveBookEntity(EnglishBookListEntity entity);
    }
}
