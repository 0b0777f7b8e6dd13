/*
 * Wraps the live HTTP manager with two calls used by the class-PK playback flow: fetching the PK
 * result and opening the PK box. Both serialise the given JSONObject into the request body and
 * send it as a JSON POST to the caller-supplied URL. The response is delivered to the caller's
 * HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;

import org.json.JSONObject;

public class ClassPKBackHttpManager extends EntityClassPKHttpManager {

    public ClassPKBackHttpManager(LiveHttpAction httpAction, ILiveRoomProvider iLiveRoomProvider) {
        super(httpAction, iLiveRoomProvider);
    }

    /**
     * Posts the box-opening request. When getLiveHttpManager() returns null the method returns
     * silently and the callback is never invoked, so the caller gets no success or failure signal.
     * jsonObject must be non-null because toString is called on it.
     */
    public void getPkBackBox(String url, JSONObject jsonObject, HttpCallBack callBack) {
        if (getLiveHttpManager() == null) {
            return;
        }

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String jsonStr = jsonObject.toString();
        httpRequestParams.setJson(jsonStr);
        getLiveHttpManager().sendJsonPostDefault(url,
                httpRequestParams, callBack);
    }

    /**
     * 根据班级获取对战结果
     *
     * @param url
     * @param jsonObject
     * @param callBack
     */
    public void getPkResult(String url, JSONObject jsonObject, HttpCallBack callBack) {
        // Same flow as getPkBackBox, aimed at the result URL. The same silent return applies when
        // the manager is null, so any state the callback would set keeps its prior value.
        if (getLiveHttpManager() == null) {
            return;
        }

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String jsonStr = jsonObject.toString();
        httpRequestParams.setJson(jsonStr);
        getLiveHttpManager().sendJsonPostDefault(url,
                httpRequestParams, callBack);
    }
}
