package com.evrirex.parentsmeeting.share.business.home;

/**
 * 首页底部Tab对应的页面
 */
public interface HomeTab {
    /**
     * 首页把它的环境交给Tab页面，Tab页面从中取 HomeAction 和 HomeTip
     */
    void setHomeEnvironment(HomeEnvironment homeEnvironment);

    /**
     * Tab被选中或取消选中
     */
    void onTabSelect(boolean select);

    /**
     * 已选中的Tab被再次点击
     */
    void onTabClick();
}
