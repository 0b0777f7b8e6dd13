package com.evrirex.parentsmeeting.share.business.follow;

/**
 * 首页的发现Tab页面
 */
public interface FollowTab {
    /**
     * 已选中的发现Tab被再次点击
     */
    void onTabClick();
}
