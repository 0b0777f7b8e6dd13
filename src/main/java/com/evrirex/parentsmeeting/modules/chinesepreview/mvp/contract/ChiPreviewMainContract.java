/*
 * Declares only the view side of the preview page's contract. It has callbacks for loaded chapter
 * tips, content with its resource directory, topic progress, step submission results, statistics
 * and reward messages. It also has loading, progress and error displays.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.PreviewContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSteps;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;

import java.util.List;

/**
 * 语文预习：加载提示与资源、进度、每一步的提交、结果
 */
public interface ChiPreviewMainContract {
    interface View {
        void onReloadDocSuccess(List<String> chapters);

        void onReloadResSuccess(PreviewContent data, String resDir);

        void onSyncTopicProgress(TopicSteps topicSteps);

        void onSummitTopicSuccess(TopicSubmitResult result);

        void onStatisticsSuccess(StatisticsResult data);

        void onReleaseRewardSuccess(String msg);

        void showLoading();

        void hideLoading();

        void showLoadingError(String tip);

        void showProgress(int progress, String tip);

        void hideProgress();

        void showProgressError(String tip);

        /**
         * Same as the one-argument overload, but it also hands the view a Runnable to hold.
         */
        void showProgressError(String tip, Runnable again);
    }
}
