/*
 * Holds an endpoint built on LiveIntegratedCfg.HTTP_HOST and a preferences key ending in the
 * current student id; both are fixed once, when the class initializes.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

import com.evrirex.common.business.UserBll;

public class LiveCoreConfig {

    /**
     * 虚拟小组信息
     */
    public static final String URL_LIVE_GROUP_CLASS_VIRTUAL = LiveIntegratedCfg.HTTP_HOST + "/v1/student/getVirtualStuData";
    public static final String SP_LIVE_GROUP_CLASS_VIRTUAL_INFO = "sp_live_group_class_virtual_info" + UserBll.getInstance().getMyUserInfoEntity().getStuId();
}
