/*
 * Asks the server for a course's status during live playback replay. It packs the given ids into a
 * CourseRemindEntity and sends it as a JSON POST through an injected LiveHttpManager. The reply
 * goes only to the caller's HttpCallBack; nothing is cached here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity.CourseRemindEntity;

public class MediacontrollerHttpManager {

    /**
     * This is set once in the constructor and used by every request. It must be non-null before
     * getCourseStatus is called, since no check is made.
     */
    private LiveHttpManager mHttpManager;

    public MediacontrollerHttpManager(LiveHttpManager mHttpManager){
        this.mHttpManager = mHttpManager;
    }

    /**
     * 直播回看获取课程状态
     */
    public void getCourseStatus(int bizId,String planId,int classId,String stuId,HttpCallBack callBack){
        CourseRemindEntity entity=new CourseRemindEntity();
        entity.setBizId(bizId);
        entity.setPlanId(planId);
        // The entity takes classId as text, so the int is turned into a string here: 1024 becomes
        // "1024". The other ids are passed on unchanged.
        entity.setClassId(String.valueOf(classId));
        entity.setStuId(stuId);
        // The request runs asynchronously through the manager, so this method returns before any
        // response. Success or failure reaches only callBack.
        mHttpManager.sendJsonPost(LiveInterConfig.LIVE_PLAY_BACK_GET_COURSESTATUS,entity,callBack);
    }

}
