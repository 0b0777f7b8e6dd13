/*
 * Forwards a scroll-state change to MonitorHelper, which attaches or detaches frame sampling.
 */
package com.xw.monitor.performance;

public class ByteInjectUtil {

    public static void injectScrollState(int state) {
        //滑动状态改变，获取滑动信息
        MonitorHelper.getInstance().trackScrollFrame(state);
    }
}
