/*
 * Declares how JSON messages reach the teacher side: either sent at once, or queued by type and
 * sent later in one batch.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher;

import org.json.JSONObject;

public interface ISendMsgToTeacherAction {
    void send(String type, JSONObject object, boolean okHitAction);
    boolean isNowSend(boolean okHitAction);
    void sendAll();
    void addWaitSendMsg(String type, JSONObject object);
}
