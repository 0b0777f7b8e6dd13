/*
 * Builds the visit-time report URL once from the study-center host, when the class initializes;
 * the string stays fixed afterward.
 */
package com.evrirex.parentsmeeting.module.videoplayer.config;

import com.evrirex.lib.framework.config.AppHostInfo;

public class VideoPlayerConfig {
    /** 上报视频观看时长 */
    public static final String URL_STUDY_SEND_VISIT_TIME = AppHostInfo.getHostStudyCenter() + "/StudyCenter/sendVisitTime";
}
