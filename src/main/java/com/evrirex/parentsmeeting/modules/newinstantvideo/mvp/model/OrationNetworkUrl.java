/*
 * Holds the endpoint addresses for the speech module and builds the query string used by its share
 * pages. Most endpoints are HOST plus a path, and HOST is itself COMMON_HOST plus a fixed prefix.
 * These non-final static strings are joined once, when the class loads, and in the order they are
 * declared. Resource package and share page addresses are final constants. createShareParams turns
 * the numeric ids of a student, course, class and plan into a query string for those pages.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model;

import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * Setting COMMON_HOST or HOST after the class has loaded does not update the endpoints already
 * built from them.
 */
public final class OrationNetworkUrl {
    /**
     * 公共域名
     */
    public static String COMMON_HOST = AppHostInfo.getHostStudyCenter();

    /**
     * 口语部分接口
     */
    public static String HOST = COMMON_HOST + "/icenter/App/Speecher/Speecher";


    /**
     * 关卡视频列表
     */
    public static String PLAN_VIDEOS = HOST + "/getPlanVideoList";

    /**
     * H5课程视频列表
     */
    public static String COURSE_VIDEOS = HOST + "/getCourseVideoList";

    /**
     * 综合评分
     */
    public static String VIDEO_SCORE_INFO = HOST + "/getVideoScoreDetails";

    /**
     * 关卡任务
     */
    public static String PLAN_TASKS_INFO = HOST + "/getPlanRecordVideoStatus";

    /**
     * 提交视频地址
     */
    public static String SUBMINT_VIDEO_ADDR = HOST + "/submitRecordVideo";

    /**
     * Built from COMMON_HOST, not HOST, so it sits outside the Speecher path; submitVideoAddr uses
     * it when isCache is true.
     */
    public static String SUBMINT_VIDEO_ADDR_NEW = COMMON_HOST + "/icenter-go/Speecher/submit";


    /**
     * Has the same address as RECORD_PROP; OrationNetworkApi only uses RECORD_PROP.
     */
    public static String ORATION_PROPndBG_ = HOST + "/getStuPropAndBackgroundList";

    /**
     * 删除视频
     */
    public static String DELETE_VIDEO = HOST + "/deleteVideo";

    /**
     * 获取关卡录制话题
     */
    public static String PLAN_RECORD_TOPIC = HOST + "/getPlanRecordTopic";

    public static String GIVE_THUMB = HOST + "/stuThumbup";

    public static String INFORM_VIDEO = HOST + "/stuTipOff";

    /**
     * 宝箱信息
     */
    public static String TREASURE_INFO = HOST + "/getStuBoxDetails";

    /**
     * 开宝箱
     */
    public static String OPEN_TREASURE = HOST + "/stuOpenBox";

    /**
     * 证书
     */
    @Deprecated
    public static String CERTIFICATE = HOST + "/getCertificate";

    /**
     * 阿秋行为
     */
    public static String AQIU_BEHAVIORINFO = HOST + "/getAqiuBehaviorInfo";

    /**
     * 阿秋行为
     */
    public static String ADD_AQIU_BEHAVIOR = HOST + "/addAqiuBehavior";

    /**
     * 成长档案
     */
    public static String GROWTH_ARCHIVE = HOST + "/getStuGrowUpArchives";

    /**
     * 分享成长档案
     */
    public static String SHARE_GROWTH_ARCHIVE = HOST + "/stuShareGrowUpArchives";

    public static String AI_CALLBACK = HOST + "/AICallBack";

    public static String AI_REJUDGE = HOST + "/AIRejudge";

    public static String VIDEO_LIKE_NUM = HOST + "/getStuThumbupNum";

    /**
     * getPropNdBg in OrationNetworkApi posts here.
     */
    public static String RECORD_PROP = HOST + "/getStuPropAndBackgroundList";

    public static String VIDEO_SHARE_INFO = HOST + "/getVideoShareDetails";

    public static String VIDEO_DETAIL = HOST + "/videoDetails";

    public static String ORATOR_PRELOAD = COMMON_HOST + "/icenter/App/Speecher/Speecher//preload";

    public static String ORATOR_PLAN_TASK_STATUS = HOST + "/speecherTaskStatus";

    /**
     * Built from AppConfig.HOST_STUDY_CENTER rather than COMMON_HOST, so it follows that setting's
     * value.
     */
    public static String ORATOR_SHARE_GOLDEN_DATA = AppConfig.HOST_STUDY_CENTER + "/icenter/App/Speecher/Speecher/incrShareGold";

    public static final String SAMPLE_VIDEO_URL = "https://assets.example/videos/speechanimatevideo.mp4";

    /**
     * so 资源包
     */
    public static final String ORATOR_SO_REMOTE = "https://assets.example/Android/instantvideo/so/OratorSo-3-11-0.zip";

    /**
     * assets 资源包
     */
    public static final String ORATOR_RESOURCE_REMOTE = "https://assets.example/Android/instantvideo/resource/assets/orator.zip";


    /**
     * 跳转到关卡分享视频
     */
    public static final String SHARE_OTHER_VIDEO_URL = "https://pages.example/live/fe-h5-page/speech-share/#/else";

    public static final String SHARE_MY_VIDEO_URL = "https://pages.example/live/fe-h5-page/speech-share/#/self";

    /**
     * Only non-empty ids are added, in the order stu, course, class, plan, whatever the argument
     * order. Each id goes through Integer.valueOf, so "007" becomes 7 and non-numeric text throws
     * NumberFormatException. Example: stu_id "12", course_id "", plan_id null, class_id "3" gives
     * "?stu_id=12&class_id=3".
     */
    public static final String createShareParams(String stu_id, String course_id, String plan_id, String class_id) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        if (!TextUtils.isEmpty(stu_id)) {
            stringBuilder.append("stu_id");
            stringBuilder.append("=");
            stringBuilder.append(Integer.valueOf(stu_id));
            stringBuilder.append("&");
        }
        if (!TextUtils.isEmpty(course_id)) {
            stringBuilder.append("course_id");
            stringBuilder.append("=");
            stringBuilder.append(Integer.valueOf(course_id));
            stringBuilder.append("&");
        }
        if (!TextUtils.isEmpty(class_id)) {
            stringBuilder.append("class_id");
            stringBuilder.append("=");
            stringBuilder.append(Integer.valueOf(class_id));
            stringBuilder.append("&");
        }
        if (!TextUtils.isEmpty(plan_id)) {
            stringBuilder.append("plan_id");
            stringBuilder.append("=");
            stringBuilder.append(Integer.valueOf(plan_id));
            stringBuilder.append("&");
        }
        // Any appended field leaves a trailing "&", and deleting the last character removes it.
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        } else {
            // When no id was given only the "?" is left; removing it makes the result an empty
            // string, so callers can append the result unchanged.
            stringBuilder.deleteCharAt(0);
        }
        return stringBuilder.toString();
    }
}
