package com.xw.monitor.track.expose;

import java.util.Map;

/**
 * 曝光数据上报前的拦截
 */
public interface IDataCommitInterceptor {
    /**
     * @return true 时不上报
     */
    boolean intercept(String buryId, Map<String, Object> content);
}
