/*
 * Splits the ranking screen into a view and a presenter. The view attaches through onAttachView
 * and asks for pages with getList, then gets back loading, finish, success or failure calls, and
 * getPvParam exposes the tracking parameters of the last response.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.mvp;

import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.mostpopu.MostPopularSpeakerEntity;

import java.util.Map;

/**
 * 最热名师榜（MostPopularSpeakerActivity）的界面与数据约定
 */
public interface MostPopularSpeakerContract {

    interface IPopularView {
        void showLoading();

        void hideLoading();

        void finishRefreshLoad();

        /**
         * isRefresh is the same flag passed to getList, handed back so the view can tell a refresh
         * from a later page.
         */
        void OnDataSucc(MostPopularSpeakerEntity entity, boolean isRefresh);

        void OnDataFail();

        void showNetError(String msg);
    }

    interface IPopularPresenter {
        void onAttachView(IPopularView view);

        void onDetachView();

        /**
         * showLoading only decides whether the view's showLoading is called before the request,
         * and finishRefreshLoad is called on every outcome.
         */
        void getList(Map<String, String> params, int page, int pageSize, boolean showLoading, boolean isRefresh);

        /**
         * 榜单页的公共埋点参数（接口的 public 字段），未返回时为 null
         */
        Map<String, Object> getPvParam();
    }
}
