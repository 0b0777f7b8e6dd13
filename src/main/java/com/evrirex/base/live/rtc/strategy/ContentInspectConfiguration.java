/*
 * Immutable on/off flag and interval for content inspection; changing either value needs a new
 * instance.
 */
package com.evrirex.base.live.rtc.strategy;

/**
 * 内容审核：是否开启、截图间隔（秒）
 */
public class ContentInspectConfiguration {
    private final boolean enable;
    private final int timeInterval;

    public ContentInspectConfiguration(boolean enable, int timeInterval) {
        this.enable = enable;
        this.timeInterval = timeInterval;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getTimeInterval() {
        return timeInterval;
    }
}
