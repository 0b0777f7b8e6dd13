/*
 * Exposes two methods to courseware JavaScript: one returns the plan id set by the host, and the
 * other forwards the finished answer and time to the AQManager singleton.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

import android.webkit.JavascriptInterface;

/**
 * 阿秋练习课件的 JS 接口（页面里的 xesApp）：课件取讲次，练习做完时交回作答和用时
 */
public class AQWebInjector {

    private String planId;

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    @JavascriptInterface
    public String getPlanId() {
        return planId;
    }

    /**
     * @param answer 课件给出的作答 JSON
     * @param time   用时（秒）
     */
    @JavascriptInterface
    public void onFinished(String answer, long time) {
        // Runs on the WebView bridge thread, not the UI thread.
        AQManager.getInstance().onFinished(answer, time);
    }
}
