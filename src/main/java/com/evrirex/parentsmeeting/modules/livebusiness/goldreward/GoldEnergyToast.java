/*
 * Contract for a result toast: build it from a JSON result and flags, tear it down with destroy,
 * and set one close listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

import org.json.JSONObject;

/**
 * 金币、能量结果的 Toast：按结果 json 创建，destroy 释放，关闭时回调 CloseViewPagerListener
 */
public interface GoldEnergyToast {

    boolean createGoldToastView(JSONObject resultData, boolean flyGold, boolean isEnglish, boolean isForce);

    void destroy();

    void setOnCloseListener(CloseViewPagerListener closeListener);
}
