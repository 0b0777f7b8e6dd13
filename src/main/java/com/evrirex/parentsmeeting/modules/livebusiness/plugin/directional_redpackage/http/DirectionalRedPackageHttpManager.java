/*
 * Builds and posts the JSON receive request for a directional red packet. sendReceiveGold packs
 * the ids into one JSON body and hands it to the shared LiveHttpManager, passing the caller's
 * HttpCallBack straight through.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionalRedPackageHttpManager {

    LiveHttpManager liveHttpManager;

    public DirectionalRedPackageHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }
    /**
     * planId and classId become ints, with 0 when they don't parse: "123" gives 123, "abc" gives
     * 0. interactionId is sent as a string built by concatenation, so null becomes "null". The
     * JSON body is set on the params and posted to url with sendJsonPostDefault.
     */
    public void sendReceiveGold(int bizId, String planId, String classId, String interactionId, String url, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("bizId",bizId);
            object.put("planId", XesConvertUtils.tryParseInt(planId,0));
            object.put("classId", XesConvertUtils.tryParseInt(classId,0));
            object.put("interactionId",""+interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(object.toString());
        liveHttpManager.sendJsonPostDefault(url, params, callBack);
    }

}
