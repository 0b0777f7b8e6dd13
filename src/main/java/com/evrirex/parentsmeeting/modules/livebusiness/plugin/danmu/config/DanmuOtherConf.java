/*
 * Holds the single discard interval as a plain int, which defaults to 0 and so discards nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config;

/**
 * 弹幕的其他配置：收到后超过 discardInterval 秒还没显示的弹幕丢掉，不大于 0 时不丢
 */
public class DanmuOtherConf {
    private int discardInterval;

    public int getDiscardInterval() {
        return discardInterval;
    }

    public void setDiscardInterval(int discardInterval) {
        this.discardInterval = discardInterval;
    }
}
