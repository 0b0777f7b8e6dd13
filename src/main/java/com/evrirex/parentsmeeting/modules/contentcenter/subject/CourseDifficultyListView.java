/*
 * Callbacks the presenter makes on its screen: a loading pair used only when a refresh asks for
 * it, then one success or one failure call per request.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 课程难度列表页（CourseDifficultyListActivity）由 CourseDifficultyListPresenter 驱动的界面回调
 */
public interface CourseDifficultyListView {
    void showLoading();

    void hideLoading();

    void onLoadDataSucceed(List<TemplateEntity> dataList);

    void onLoadDataFailure(String msg);
}
