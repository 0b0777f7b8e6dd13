package com.evrirex.parentsmeeting.modules.creative.common.base.ui;

import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtSingleLiveEvent;

/**
 * 下拉刷新与上拉加载的界面变化事件
 */
public class CtRefreshUiChangeLiveData {
    //关闭刷新 Boolean:关闭刷新成功失败
    public CtSingleLiveEvent<Boolean> mFinishRefreshLiveEvent = new CtSingleLiveEvent<>();

    //关闭加载有更多数据成功,后续还有数据
    public CtSingleLiveEvent<Void> mFinishLoadMoreWithHasMoreAndSuccessLiveEvent = new CtSingleLiveEvent<>();

    //关闭加载有更多数据失败
    public CtSingleLiveEvent<Void> mFinishLoadMoreWithHasMoreAndFailLiveEvent = new CtSingleLiveEvent<>();

    //关闭加载有更多数据成功,后续已无数据
    public CtSingleLiveEvent<Void> mFinishLoadMoreWithNoMoreAndSuccessLiveEvent = new CtSingleLiveEvent<>();

    //没有更多数据
    public CtSingleLiveEvent<Boolean> mNoMoreDataLiveEvent = new CtSingleLiveEvent<>();
}
