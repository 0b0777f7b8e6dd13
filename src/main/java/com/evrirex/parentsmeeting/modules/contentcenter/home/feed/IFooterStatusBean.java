package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

/**
 * 列表页尾的状态：0 空布局，1 加载更多，2 没有更多，3 错误
 */
public interface IFooterStatusBean {

    int getStatus();

    void setStatus(int status);
}
