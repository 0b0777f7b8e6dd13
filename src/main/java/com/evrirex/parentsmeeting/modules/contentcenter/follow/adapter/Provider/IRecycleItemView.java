/*
 * Implementers decide in isSupportFastRecycleImg whether the attach hooks do anything.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

/**
 * 列表里的卡片：支持快速回收时，滑出列表释放图片，滑回时重新加载
 */
public interface IRecycleItemView {

    void onAttachRV();

    void onDetachRV();

    boolean isSupportFastRecycleImg();
}
