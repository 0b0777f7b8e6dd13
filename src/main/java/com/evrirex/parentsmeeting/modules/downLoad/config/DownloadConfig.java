/*
 * Collects the request URLs, preference keys and flag values the download module reads, each URL
 * joined once at class load from a host value and a fixed path. Only getLiveBackEnter joins its
 * host at call time, choosing one of two hosts by an integer type.
 */
package com.evrirex.parentsmeeting.modules.downLoad.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

public class DownloadConfig {
    public static final String URL_STUDY_LEARN_COURSE = AppConfig.HTTP_HOST_NEW + "/icenter/App/StudyCenter/MyPlans/getStuLearnCourses";//我的课程接口
    public static final String URL_STUDY_DOWNLOAD_RECORD_COURSE_LIST = AppConfig.HTTP_HOST_NEW + "/icenter/App/StudyCenter/MyCourse/recordDownList";//下载我的课程接口
    /**
     * Java runs static initializers in text order, so this host must stay above the URLs built
     * from it, or they would be joined with null. Reassigning it later leaves those final URLs
     * unchanged.
     */
    public static String HTTP_HOST_RECORD = AppConfig.HOST_RECORD;
    public static final String URL_DOWNLOAD_M3U8 = HTTP_HOST_RECORD + "/App/Mobile/downloadStuVideo";//获取下载M3U8地址接口
    public static final String URL_CHECK_COURSE_OUT_DATE = HTTP_HOST_RECORD + "/App/Mobile/checkDownVideo";//检查课程是否过期
    public static final String URL_DOWNLOAD_QUESTION_INFO = HTTP_HOST_RECORD + "/App/InteractiveGet/downVideoTestList";//下载问答题信息


    /**
     * The preload URL below reads this only once, but getLiveBackEnter reads it on every call, so
     * a later reassignment reaches only that method.
     */
    public static String HTTP_HOST_BIG_LIVE = AppHostInfo.getHostStudentLive();//直播回放host
    public static final String URL_GET_VIDEO_PATH = HTTP_HOST_BIG_LIVE + "/v1/student/videopath/get";//直播回放 根据课节号获取课节打包资源信息
    public static String VIDEO_SECTION_IS_TUTOR = "1";//是否是导学视频，1导学，2正常课
    public static String VIDEO_SECTION_HAVE_TUTOR = "1";//是否有导学，1有，2没有

    public static final String LIVE_PLAY_BACK_TUTOR_FLAGE = "_t";//导学视频的标志
    public static final String LIVE_PLAY_BACK_IS_TUTOR_FLAGE = "live_play_back_is_tutor_flag";//保存导学视频的标志的key
    public static int ERROR_CODE_FORBIDDEN = 13403;//用户无权限

    public static final String SP_IS_LOGIN_LOCAL_COURSE = "is_login_localcourse";
    public static final String SP_LOGIN_LOCAL_COURSE_COUNT = "login_localcourse_count";

    public static String LIVE_PLAY_BACK_ENTER = "/v1/student/classroom/playback/enter";//直播回放 进教室前获取版本号，并检测更新
    public static String LIVE_PLAY_BACK_COURSE_WARE = HTTP_HOST_BIG_LIVE + "/v1/student/courseware/preload";//直播回放 课件资源获取


    public static String getLiveBackEnter(int enstype) {
        // Only 2 selects the lecture host; any other value, including 0 and negatives, falls to
        // HTTP_HOST_BIG_LIVE.
        if (enstype == 2) {
            return AppConfig.HTTP_HOST_LECTUREPIE + LIVE_PLAY_BACK_ENTER;
        } else {
            return HTTP_HOST_BIG_LIVE + LIVE_PLAY_BACK_ENTER;
        }
    }
}
