/*
 * Receives list states from ContentFlowPresenter. Every result callback carries subTabId and
 * loadMore, so one view can serve several sub-tabs and tell a first page from a later one.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.contentflow;

import com.evrirex.parentsmeeting.modules.contentcenter.template.contentflow.ContentCardEntity;

import java.util.List;
import java.util.Map;

/**
 * 内容页（ContentFlowFragment）的列表状态回调
 */
public interface ContentFlowView {
    void showLoading();

    void hideLoading();

    /**
     * @param displayType 内容流的模板id（107、109 为双列）
     * @param lastPage    是否已是最后一页
     */
    void onLoadDataSucceed(List<ContentCardEntity> datas, int displayType, int subTabId, boolean loadMore, boolean lastPage, Map<String, Object> compatMap);

    void onLoadDataFailure(String msg, int subTabId, boolean loadMore);

    /**
     * @param loginUrl 服务端要求登录后才有数据
     */
    void onDataEmpty(String msg, boolean loginUrl, int subTabId, boolean loadMore);
}
