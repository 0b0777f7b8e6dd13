/*
 * Receives each JSON payload that SendMsgToTeacher delivers once its connection flag is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher;

import org.json.JSONObject;

public interface SendNoticeListener {

    /**
     * 发消息通知老师端
     *
     * @param jsonObject
     */
    public void sendNoticeToTeacher(JSONObject jsonObject);

}
