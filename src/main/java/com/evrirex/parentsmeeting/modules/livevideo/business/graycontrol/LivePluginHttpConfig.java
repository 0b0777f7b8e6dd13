/*
 * Builds the module-init endpoint from the student-live host once, at class load; later changes to
 * baseUrl don't change it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

import com.evrirex.lib.framework.config.AppHostInfo;

public class LivePluginHttpConfig {
    public static String baseUrl = AppHostInfo.getHostStudentLive();

    public static String URL_MODULE_INIT = baseUrl + "/v1/student/classroom/initModule";
}
