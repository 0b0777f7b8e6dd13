package com.evrirex.parentsmeeting.modules.creative.videodetail.store;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.widget.personheart.PersonHeartApiEndPoint;

/**
 * 视频详情页的接口。The detail and misc paths are named by no file: they sit beside the galaxy
 * content endpoints; the follow endpoint is the creator follow the home's cards use, the section
 * list the record host's.
 */
public class CtLiteracyApiHttpConfig {
    //视频详情
    public static final String ENDPOINT_COURSE_DETAIL = AppConfig.HTTP_GALAXY + "/Detail/Video/getInfo";
    //教研视频详情（videoSource 10、11）
    public static final String ENDPOINT_JIAOYAN_DETAIL = AppConfig.HTTP_GALAXY + "/Detail/Video/getJiaoyanInfo";
    //练习与推荐课程
    public static final String ENDPOINT_MISC_INFO = AppConfig.HTTP_GALAXY + "/Detail/Video/getMiscInfo";
    //关注创作者
    public static final String ENDPOINT_STATUS_FOLLOW = AppConfig.HTTP_GALAXY + "/Follow/Follow/follow";
    //讲次的节列表
    public static final String URL_SC_GET_RECORD_CHAPTER_SECTION_LIST = PersonHeartApiEndPoint.URL_SC_GET_RECORD_CHAPTER_SECTION_LIST;
}
