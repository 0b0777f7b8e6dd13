package com.evrirex.parentsmeeting.share.business.home;

/**
 * 有子Tab的首页Tab页面
 */
public interface HomeSubTab extends HomeTab {
    /**
     * @param index   子Tab的位置
     * @param classId 跳转带来的班级id，可为空
     */
    void onSubTabSelect(int index, String classId);
}
