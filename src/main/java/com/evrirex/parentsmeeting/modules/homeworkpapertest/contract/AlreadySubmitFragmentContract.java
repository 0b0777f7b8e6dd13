/*
 * Pairs the view and presenter for the submitted page. The presenter takes a Context, a load-state
 * entity and the page's Bundle, and answers through getHomeworkInfoSuccess or
 * getHomeworkInfoFailure. Ranking data arrives through the separate getRankSuccess.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.TopRankingEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

/**
 * 已提交页：取作业的题目与排行
 */
public interface AlreadySubmitFragmentContract {

    interface View {
        void getHomeworkInfoSuccess(int commit, List<QuestionEntity> questionEntityList, String gradeId);

        void getHomeworkInfoFailure(String s);

        /**
         * Carries the rank title, the student's own rank, an error text and the ranking list
         * together.
         */
        void getRankSuccess(String rankTitle, int myRank, String rankErrorResult, List<TopRankingEntity> myRankBeans);
    }

    interface Presenter {
        void getHomeworkInfo(Context context, DataLoadEntity loadEntity, Bundle bundle);
    }
}
