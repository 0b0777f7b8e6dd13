/*
 * Builds request bodies for playback endpoints and sends them as JSON POSTs through the
 * LiveHttpAction given at construction, passing the caller's callback straight through.
 * getEventsData lets the caller name the endpoint, while getCourseStatus always targets the
 * course-status endpoint from LiveInterConfig.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.BackEventsDataParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity.CourseRemindEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * @desc 业务http管理类
 */
public class LiveBusinessHttpManager {

    private LiveHttpAction mHttpManager;

    public LiveBusinessHttpManager(LiveHttpAction httpManager) {
        this.mHttpManager = httpManager;
    }

    /**
     * 获取回放事件数据
     *
     * @param methodName
     * @param planId
     * @param bizId
     * @param httpCallBack
     */
    public void getEventsData(String methodName, int planId, int bizId, HttpCallBack httpCallBack) {
        // Only bizId and planId go into the body, and the endpoint is whatever methodName the
        // caller passes.
        BackEventsDataParams eventsDataParams = new BackEventsDataParams();
        eventsDataParams.setBizId(bizId);
        eventsDataParams.setPlanId(planId);
        mHttpManager.sendJsonPost(methodName, eventsDataParams, httpCallBack);
    }

    /**
     * 获取回放课程状态
     *
     * @param bizId
     * @param planId
     * @param classId
     * @param stuId
     * @param httpCallBack
     */
    public void getCourseStatus(int bizId, String planId, String classId, String stuId, HttpCallBack httpCallBack) {
        // Packs the four ids into a CourseRemindEntity as the request body. Here planId is a
        // string, while getEventsData takes it as an int.
        CourseRemindEntity courseRemindEntity = new CourseRemindEntity();
        courseRemindEntity.setBizId(bizId);
        courseRemindEntity.setPlanId(planId);
        courseRemindEntity.setClassId(classId);
        courseRemindEntity.setStuId(stuId);
        mHttpManager.sendJsonPost(LiveInterConfig.LIVE_PLAY_BACK_GET_COURSESTATUS, courseRemindEntity, httpCallBack);
    }

}
