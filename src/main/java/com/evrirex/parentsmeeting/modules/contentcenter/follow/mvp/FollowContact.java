/*
 * Pairs the channel-list view with its presenter: the presenter attaches a view, refreshes, and
 * answers through loading, success, failure or empty callbacks.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.mvp;

import com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout.TabLayoutEntity;

/**
 * 发现--推荐页：频道列表
 */
public interface FollowContact {

    interface FollowView {
        void showLoading();

        void hideLoading();

        void onLoadDataSucceed(TabLayoutEntity tabLayoutEntity);

        void onLoadDataFailure(String msg);

        /**
         * Used when the parsed entity is null or has no items.
         */
        void onDataIsEmpty();
    }

    interface FollowPresenter {
        void attachView(FollowView view);

        /**
         * 重新拉取频道列表，showLoading 为 true 时先显示加载中
         */
        void refreshData(boolean showLoading);

        /**
         * 上次拉取所用的年级id，未拉取过为 null
         */
        String getGradeId();
    }
}
