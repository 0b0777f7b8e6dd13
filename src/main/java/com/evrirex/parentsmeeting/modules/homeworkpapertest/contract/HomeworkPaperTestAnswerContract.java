/*
 * Pairs the view and presenter for the answer page. One request has three distinct outcomes: a
 * question list, an empty result, or a failure.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;
import java.util.Map;

/**
 * 作答页：取作业的题目
 */
public interface HomeworkPaperTestAnswerContract {

    interface View {
        void getHomeWorkObjectiveHttpManagerSuccess(List<QuestionEntity> questionEntityList);

        /**
         * Kept separate from failure, so an empty paper can be shown differently from an error.
         */
        void getHomeWorkObjectiveHttpManagerEmpty();

        void getHomeWorkObjectiveHttpManagerSuccessFailure();

        void showToast(String str);
    }

    interface Presenter {
        void getHomeWorkObjectiveHttpManager(Context context, DataLoadEntity loadEntity, Map<String, Object> params);
    }
}
