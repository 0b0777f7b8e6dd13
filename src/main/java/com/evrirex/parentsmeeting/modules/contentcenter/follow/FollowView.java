/*
 * Callbacks for paged creator lists. One success signature serves both lists, and each list reads
 * the field it needs.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow;

import com.evrirex.parentsmeeting.modules.contentcenter.follow.model.FollowModelBean;

import java.util.ArrayList;

/**
 * 关注列表、全部推荐列表：创作者分页
 */
public interface FollowView {

    void showLoading();

    void hideLoading();

    /**
     * @param total     关注总数（关注列表用它判断是否加载完）
     * @param isEnd     1 没有下一页（推荐列表用）
     * @param pageIndex 本次请求的页码
     */
    void onLoadDataSucceed(ArrayList<FollowModelBean.ListBean> itemList, int total, int isEnd, int pageIndex);

    /**
     * Receives only a message and no page index, so the caller must remember which page failed.
     */
    void onLoadDataFailure(String content);
}
