package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

/**
 * 筛选弹框的监听
 */
public interface ISelectedListener {

    /**
     * 点击菜单
     *
     * @param key 当前选中项的id
     * @return true时不展开或收起弹框
     */
    boolean onSelectedMenuClick(String key);

    /**
     * 选中了一项
     *
     * @param selected true表示选中的是当前已选中的项
     */
    void onSelectedChanged(int position, boolean selected);
}
