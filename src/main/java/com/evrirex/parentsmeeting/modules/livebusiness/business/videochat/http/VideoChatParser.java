/*
 * Converts a response's JSON object into a RaiseHandStatisticsEntity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandStatisticsEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatParser extends HttpResponseParser {

    public RaiseHandStatisticsEntity raiseHandStatisticsParser(ResponseEntity responseEntity) {
        RaiseHandStatisticsEntity info = new RaiseHandStatisticsEntity();
        // The payload must be a JSONObject: another type throws ClassCastException, and a null
        // payload fails at the first getBoolean.
        JSONObject jsonBase = (JSONObject) responseEntity.getJsonObject();

        // Keys are read in this order; the first missing or unconvertible one throws
        // JSONException, which is only printed, so a partly filled entity is still returned rather
        // than null.
        try {
            boolean planLinkFlag = jsonBase.getBoolean("planLinkFlag");
            info.setPlanLinkFlag(planLinkFlag);
            int linkNum = jsonBase.getInt("linkNum");
            info.setLinkNum(linkNum);
            int applyNum = jsonBase.getInt("applyNum");
            info.setApplyNum(applyNum);
            String token = jsonBase.getString("token");
            info.setToken(token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

}
