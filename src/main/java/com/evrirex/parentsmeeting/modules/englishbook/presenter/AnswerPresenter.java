/*
 * Serves the quiz pages: it builds the book's pages once, turns the stored quiz JSON into
 * questions, fetches the student's answer history and saves the book back to the local table. The
 * answer history always ends in getAnswerHistorySuccess, with null when the request fails or has
 * no body. A failed request also shows its message first, so the view can continue as with no
 * earlier answers.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.AnswerContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookQuizEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;

import java.util.Map;

/**
 * The quiz pages' data: the book's pages and questions, the student's earlier answers (a JSON array of
 * quizId/answer, empty when none) and the question the student continues at.
 */
public class AnswerPresenter implements AnswerContract.Presenter {
    private AnswerContract.View mView;

    public AnswerPresenter(AnswerContract.View view) {
        this.mView = view;
    }

    @Override
    public void initPagerData(EnglishBookListEntity entity) {
        // Pages already built are kept, so repeated calls parse the package only once.
        if (entity.getEnglishBookPagesEntityList() != null && entity.getEnglishBookPagesEntityList().size() > 0) {
            return;
        }
        BookParserUtil.initEnglishBookPageData(entity);
    }

    /**
     * The quiz's questions (the book's quiz JSON) for the pages.
     */
    @Override
    public void parseResource(EnglishBookListEntity entity) {
        // Replaces quizList on every call with whatever the current quiz string holds.
        entity.quizList = JSON.parseArray(entity.quiz, BookQuizEntity.class);
    }

    @Override
    public void getAnswerHistroy(Context context, Map<String, String> params) {
        EnglishBookApiAlls.getInstance(context).getAnswerHistory(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The answer body is handed on as text; a missing body becomes null instead of
                // throwing.
                Object list = responseEntity.getJsonObject();
                mView.getAnswerHistorySuccess(list == null ? null : list.toString());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.showToast(msg);
                // Failure still reports "success" with null after the toast, so the view has one
                // path for both cases.
                mView.getAnswerHistorySuccess(null);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.showToast(responseEntity.getErrorMsg());
                mView.getAnswerHistorySuccess(null);
            }
        });
    }

    @Override
    public void saveBookEntity(EnglishBookListEntity entity) {
        // Overwrites the book's stored row if it has one, otherwise adds it.
        EnglishBookDao.getInstance().saveEnglishBook(entity);
    }
}
