/*
 * Shared constants for the class PK feature: string keys for messages and actions, a preference
 * key, and the round-list URL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.config;

import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

public class ClassPKConfig {
    public static final String IRC_INVITATION_TOAST = "10152";
    public static final String IRC_KEY_CLASS_PK_SYN = "syn_classPK";
    public static final String IRC_KEY_TUTOR_F = "classpk_tutor_f";
    public static final String CLASS_PK_ACTION = "class_pk_action";

    public static String SP_LIVE_ClASSPK_CEREMONY = "sp_live_classpk_ceremony";

    /**
     * Fixed when this class is initialized, so later changes to baseUrl do not reach it.
     */
    public static final String GET_ROUNDD_LIST_URL =  LivePluginHttpConfig.baseUrl + "/v2/student/puzzle/classpk/roundList/get";
}
