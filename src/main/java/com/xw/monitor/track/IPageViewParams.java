package com.xw.monitor.track;

import java.util.Map;

/**
 * @description 埋点回调接口，页面进入的收集
 */
public interface IPageViewParams {
    /**
     * 页面进入时的额外参数（k-v形式）
     */
    public Map<String, String> enterParams();

    /**
     * 页面离开时的额外参数（k-v形式）
     */
    public Map<String, String> leaveParams();
}
