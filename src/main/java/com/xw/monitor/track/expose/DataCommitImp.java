package com.xw.monitor.track.expose;

import com.xw.monitor.track.entity.BizTrackImpl;

import java.util.Map;

/**
 * 曝光数据上报：view 的曝光数据（tag -9001）中各项的键，及其上报
 */
public class DataCommitImp {
    public static final String BURY_ID = "bury_id";
    public static final String CONTENT = "content";
    public static final String INTERCEPTOR = "interceptor";

    /**
     * A view's data without a bury id, or one its interceptor stops, is not reported.
     */
    @SuppressWarnings("unchecked")
    public static void commit(Map<String, Object> viewData) {
        String buryId = (String) viewData.get(BURY_ID);
        Map<String, Object> content = (Map<String, Object>) viewData.get(CONTENT);
        IDataCommitInterceptor interceptor = (IDataCommitInterceptor) viewData.get(INTERCEPTOR);
        if (buryId == null || (interceptor != null && interceptor.intercept(buryId, content))) {
            return;
        }
        BizTrackImpl.baseBury(buryId, content);
    }
}
