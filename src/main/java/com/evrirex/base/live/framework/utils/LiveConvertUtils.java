package com.evrirex.base.live.framework.utils;

/**
 * 直播间的单位换算
 */
public class LiveConvertUtils {
    /**
     * 毫秒换成以 unit 毫秒为单位的时长，如 unit 1000 得到秒
     */
    public static long millis2TimeSpan(long millis, long unit) {
        return millis / unit;
    }
}
