/*
 * Holds the string constants of the subgroup feature. Each endpoint URL appends a fixed path to
 * LiveIntegratedCfg.HTTP_HOST. Each key string appends the current student's id to a fixed prefix,
 * so different students get different strings.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.config;

import com.evrirex.common.business.UserBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;

public class SubgroupHttpConfig {

    /**
     * 分组
     */
    public static final String LIVE_HTTP_GROUP_CLASS_SUB_GROUP_SEND = LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/report";
    /**
     * The get and getRtcToken endpoints sit on the same grouping path as the report endpoint above
     * and differ only in the last segment.
     */
    public static final String LIVE_HTTP_GROUP_CLASS_SUB_GROUP_GET = LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/get";
    public static final String LIVE_HTTP_GROUP_CLASS_SUB_GROUP_TOKEN = LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/getRtcToken";
    /**
     * These three strings are built once, when the class is first loaded, from UserBll's user
     * entity at that moment. A later change of the signed-in student does not update them.
     */
    public static final String LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO = "live_group_class_sub_group_taeam_info" + UserBll.getInstance().getMyUserInfoEntity().getStuId();
    public static final String LIVE_GROUP_CLASS_SUB_GROUP_SEND_USER_INFO = "live_group_class_sub_group_send_user_info" + UserBll.getInstance().getMyUserInfoEntity().getStuId();
    public static final String LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION = "live_group_class_sub_group_show_group_animation" + UserBll.getInstance().getMyUserInfoEntity().getStuId();

    /**
     * 设置分组信息
     */
    public static final String LIVE_GROUP_CLASS_SET_SESSION = LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/setSession";
    /**
     * 获取分组信息
     */
    public static final String LIVE_GROUP_CLASS_GET_SESSION = LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/getSession";

    /**
     * Endpoint on the same grouping path, with the final segment "robot".
     */
    public static final String LIVE_HTTP_GROUP_CLASS_SUB_GROUP_ROBOT_GET = LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/robot";

    /**
     * Unlike the grouping endpoints, this one lives under the oneV2 metadata path.
     */
    public static final String LIVE_HTTP_GROUP_CLASS_METDATA = LiveIntegratedCfg.HTTP_HOST + "/v1/student/oneV2/metadata/get";
}
