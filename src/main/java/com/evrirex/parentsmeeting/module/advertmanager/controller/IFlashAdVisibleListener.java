package com.evrirex.parentsmeeting.module.advertmanager.controller;

/**
 * 闪屏广告是否可以展示
 */
public interface IFlashAdVisibleListener {
    /**
     * 有可展示的广告，广告弹窗已建好
     */
    void onSuccessReceiveAd();

    /**
     * 没有可展示的广告
     */
    void onFailedToReceiveAd();
}
