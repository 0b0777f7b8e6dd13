package com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData;

/**
 * 银杏听读 LrBaseUIChangeLiveData 界面变化信息类
 */
public class LrLoadUiChangeLiveData extends LrPageUiChangeLiveData {
    //自动刷新通知
    public SingleLiveEvent<Void> mAutoRefreshLiveEvent = new SingleLiveEvent<>();

    //关闭刷新 Boolean:关闭刷新成功失败
    public SingleLiveEvent<Boolean> mFinishRefreshLiveEvent = new SingleLiveEvent<>();

    //关闭加载有更多数据成功,后续还有数据
    public SingleLiveEvent<Void> mFinishLoadMoreWithHasMoreAndSuccessLiveEvent = new SingleLiveEvent<>();

    //关闭加载有更多数据失败
    public SingleLiveEvent<Void> mFinishLoadMoreWithHasMoreAndFailLiveEvent = new SingleLiveEvent<>();

    //关闭加载有更多数据成功,后续已无数据
    public SingleLiveEvent<Void> mFinishLoadMoreWithNoMoreAndSuccessLiveEvent = new SingleLiveEvent<>();

    //没有更多数据
    public SingleLiveEvent<Boolean> mNoMoreDataLiveEvent = new SingleLiveEvent<>();

}
