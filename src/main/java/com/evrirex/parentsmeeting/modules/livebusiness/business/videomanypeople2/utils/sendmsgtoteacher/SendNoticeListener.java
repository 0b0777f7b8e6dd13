/*
 * Callback that carries one built JSON notice out to the teacher side.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher;

import org.json.JSONObject;

public interface SendNoticeListener {
    void sendNoticeToTeacher(JSONObject object);
}
