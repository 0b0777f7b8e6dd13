/*
 * Contract for a sub-group page: the holder gets its root view, can bind data or a presenter, and
 * pushes a new SubGroupEntity through upDataData.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

public interface ISubgroupView {

    /**
     * 创建视图
     */
    View getRootView();


    /**
     * 初始化数据
     */
    void bindData();

    /**
     * 绑定Presenter
     */
    void bindPresenter();

    /**
     * 更新数据
     */
    void upDataData(SubGroupEntity entity);
}
