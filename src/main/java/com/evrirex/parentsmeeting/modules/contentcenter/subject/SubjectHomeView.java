/*
 * Callbacks a subject page implements so its presenter can drive it: loading state, an endTimeBury
 * hook, the parsed template list, edition and title results, the empty and failure states, and a
 * refresh of a single item by position.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 学科页（SubjectHomeActivity）由 SubjectHomePresenter 驱动的界面回调
 */
public interface SubjectHomeView {
    void showLoading(boolean isPullDownRefresh);

    void hideLoading();

    void endTimeBury();

    void onLoadDataSucceed(List<TemplateEntity> mList);

    void onLoadEditionSucceed(EditionBean editionBean);

    void onLoadTitleSucceed(String title);

    void onDataIsEmpty();

    void onLoadDataFailure(String msg);

    /**
     * 某一项的数据单独刷新后通知页面更新该项
     */
    void onDataUpdate(int position);
}
