/*
 * Pairs the view and presenter for the result page. getResult answers with onGetResultSuccess or
 * onGetResultFailure, and loadShareImage reports back through onLoadShareImageSuccess.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.ExternalBizShareView;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.Map;

/**
 * 外部业务（type 2）作业的结果页
 */
public interface ExternalBizResultContract {

    interface View {
        void onGetResultSuccess(HomeWorkPaperTestEntity entity);

        void onLoadShareImageSuccess(ExternalBizShareView shareView);

        void onGetResultFailure();
    }

    interface Presenter {
        void getResult(Map<String, Object> params, DataLoadEntity loadEntity);

        void loadShareImage(ExternalBizShareView shareView, String sharePic, String headImg);

        /**
         * Part of the presenter contract, so the view can drop its link when it goes away.
         */
        void detachView();
    }
}
