/*
 * Contract for one item of the home bottom bar: it holds its BottomItemEntity and checked state,
 * reports checks through a listener and redraws on updateViews.
 */
package com.evrirex.common.widget.navigation;

import com.evrirex.common.entity.BottomItemEntity;

/**
 * 首页底部导航的一项
 */
public interface IBaseBottomItem {

    /** 已选中时再点 */
    void onClickedOnly();

    void setChecked(boolean isChecked);

    boolean isChecked();

    void setOnChildCheckedListener(OnChildCheckedListener onChildCheckedListener);

    void setEntity(BottomItemEntity entity);

    BottomItemEntity getEntity();

    /** 按选中状态与数据刷新显示 */
    void updateViews();
}
