/*
 * Two-method callback: onSelect receives the selected OrderFilterItemEntity list, and onGetData
 * takes no arguments and returns nothing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.widget;

import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.List;

/**
 * 筛选页：选中的筛选项变化、重新请求数据
 */
public interface FilterSelect {

    void onSelect(List<OrderFilterItemEntity> selectedTags);

    void onGetData();
}
