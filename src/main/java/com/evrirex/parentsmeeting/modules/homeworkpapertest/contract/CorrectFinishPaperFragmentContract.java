/*
 * Pairs the view and presenter for the corrected page. The presenter issues three independent
 * requests. Results come back through getObjectiveInfoSuccess, getShareUrlSuccess, getRankSuccess,
 * renderCorrectButton and showToast.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.TopRankingEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;
import java.util.Map;

/**
 * 批改完成页：取批改后的作业、在线测试地址
 */
public interface CorrectFinishPaperFragmentContract {

    interface View {
        void getObjectiveInfoSuccess(HomeWorkPaperTestEntity homeWorkPaperTestEntity);

        void getShareUrlSuccess(String url);

        /**
         * Takes an int rather than a boolean, so the presenter passes a visibility value directly.
         */
        void renderCorrectButton(int visible);

        void showToast(String s);

        void getRankSuccess(String rank, int rankNum, String scoreMsg, List<TopRankingEntity> rankList);
    }

    interface Presenter {
        void getObjectiveInfo(Context context, Map<String, Object> map, DataLoadEntity loadEntity);

        void getRankList(Context context, Map<String, Object> map, DataLoadEntity loadEntity);

        /**
         * Needs only a template id, unlike the two map-based requests above.
         */
        void getOnlineTestUrl(Context context, String templateId);
    }
}
