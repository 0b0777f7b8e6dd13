/*
 * Eagerly created singleton that forwards app settings and network-event subscription to AppBll.
 * Each call fetches AppBll.getInstance() anew, so nothing is cached here.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import com.evrirex.common.business.AppBll;

/**
 * 直播间用的 app 设置和网络事件：交给 AppBll
 */
public class LiveAppBll {
    private static final LiveAppBll instance = new LiveAppBll();

    public static LiveAppBll getInstance() {
        return instance;
    }

    /**
     * 听网络变化（AppEvent）
     */
    public void registerAppEvent(Object subscriber) {
        // Pair with unRegisterAppEvent, passing the same subscriber object, so the subscription is
        // removed again.
        AppBll.getInstance().registerAppEvent(subscriber);
    }

    public void unRegisterAppEvent(Object subscriber) {
        AppBll.getInstance().unRegisterAppEvent(subscriber);
    }

    /**
     * 网络能播时为 true；无网、只用 wifi 或手机网络提醒时按设置提示
     */
    public boolean isNetWorkAlert() {
        return AppBll.getInstance().isNetWorkAlert();
    }

    /**
     * 设置：手机网络时提醒
     */
    public boolean isNotificationMobileAlert() {
        // Reads through getAppInfoEntity on every call, so a changed setting shows up on the next
        // call.
        return AppBll.getInstance().getAppInfoEntity().isNotificationMobileAlert();
    }

    /**
     * 设置：只在 wifi 下播放
     */
    public boolean isNotificationOnlyWIFI() {
        return AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI();
    }
}
