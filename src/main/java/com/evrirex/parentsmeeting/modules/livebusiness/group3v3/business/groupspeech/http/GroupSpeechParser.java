/*
 * Converts the JSON body returned for a report-speaking request into a ReportSpeakEntity through
 * JsonUtil's mapping by class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GroupSpeechParser {


    public ReportSpeakEntity parseReportSpeak(String json, LiveGetInfo getInfo) {
        return JsonUtil.jsonToObject(json, ReportSpeakEntity.class);
    }
}
