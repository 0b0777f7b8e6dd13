/*
 * Defines how a channel's card list is requested and reported. fetchList takes tab, sub-tab, page
 * and filters, and every result callback echoes subTabId and isLoadMore so the view can tell which
 * sub-channel and which kind of load a reply answers.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.mvp;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;
import java.util.Map;

/**
 * 发现--频道的内容列表（推荐、关注）：按一级/二级频道分页拉取卡片
 */
public interface RecommendationListContact {

    interface View {
        void showLoading();

        void hideLoading();

        /**
         * @param isLoadAll      没有下一页了
         * @param cityUpdateFlag 年级切换后的第一页，列表头提示内容已更新
         * @param map            本页的公共打点参数
         */
        void onLoadDataSucceed(List<TemplateEntity> list, int subTabId, boolean isLoadMore, boolean isLoadAll, boolean cityUpdateFlag, Map<String, Object> map);

        void onLoadDataFailure(String message, int subTabId, boolean isLoadMore);

        /**
         * isLoadMoreEnd carries the response's isLoadAll when a page yields no drawable cards.
         */
        void onDataEmpty(String msg, boolean isLoadMoreEnd, int subTabId, boolean isLoadMore);

        /**
         * 本页已交给列表，结束“请求到渲染”的计时
         */
        void endTimeBury();
    }

    interface Presenter {
        void attachView(View view);

        /**
         * RecommendationListPresenter nulls its view here and in onDestroy, so later replies are
         * dropped.
         */
        void detachView();

        void onDestroy();

        /**
         * @param exposeQueue  上一页的内容id，逗号分隔
         * @param spaceClassId 班级空间id，没有时为空串
         */
        void fetchList(int tabId, int subTabId, int page, int isRand, boolean isLoadMore, boolean showLoadingView, String exposeQueue, String spaceClassId);

        /**
         * 最近一页的 traceId，随打点上报
         */
        String getTraceId();
    }
}
