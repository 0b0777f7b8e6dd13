/*
 * Splits the popular-teacher screen into a view and a presenter. The presenter requests pages and
 * answers with showList on success or showNetError on failure, each time after hideLoading and
 * finishRefreshLoad.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.mvp;

import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.PopularTeacherEntity;

import java.util.Map;

/**
 * 热门老师列表页（PopularTeacherActivity）的界面与数据约定
 */
public interface PopularTeacherContact {

    interface IPopularView {
        void showLoading();

        void hideLoading();

        void finishRefreshLoad();

        /**
         * errorMsg is the failure message from the HTTP layer or the error message carried by the
         * response.
         */
        void showNetError(String errorMsg);

        /**
         * @param isFirst 第一页，替换已有的老师
         */
        void showList(PopularTeacherEntity data, boolean isFirst);
    }

    interface IPopularPresenter {
        void onAttachView(IPopularView view);

        void onDetachView();

        /**
         * 按链接参数请求第 page 页
         */
        void requestList(Map<String, String> params, int page, int pageSize, boolean showLoading, boolean isRefresh);

        /**
         * 列表页的公共埋点参数（接口的 public 字段），未返回时为 null
         */
        Map<String, Object> getPvParam();
    }
}
