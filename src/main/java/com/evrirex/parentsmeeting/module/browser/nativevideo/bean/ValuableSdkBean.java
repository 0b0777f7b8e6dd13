/*
 * Public-field holder with no logic; numbers default to 0 and strings to null when not filled.
 */
package com.evrirex.parentsmeeting.module.browser.nativevideo.bean;

/**
 * H5 传来的精品课视频参数
 */
public class ValuableSdkBean {
    public String title;
    public String url;
    public String fid;
    /** 开始播放的秒数 */
    public int startTime;
    /** 播到总时长的这个比例时暂停,提示购买 */
    public float pauseRateTime;
    public float cutRate;
    public float videoRate;
    public String onlyBuyOnceText;
    public String minPriceText;
    public int toastStatus;
}
