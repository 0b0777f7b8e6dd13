/*
 * Wraps the live framework's HTTP manager to send the badge search as a JSON POST, passing the
 * response straight to the caller's callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LecturerHttpManager {
    public LiveHttpManager mLiveHttpManager;

    public LecturerHttpManager(LiveHttpManager liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }

    /**
     * 获取勋章
     *
     * @param searchUrl
     * @param badgeId
     * @param bizId
     * @param httpCallBack
     */
    public void searchLecturer(String searchUrl, String badgeId, int bizId, HttpCallBack httpCallBack) {
        try {
            // Without an HTTP manager the method returns silently and the callback never fires.
            if (mLiveHttpManager == null) {
                return;
            }
            HttpRequestParams httpRequestParams = new HttpRequestParams();

            JSONObject jsonObject = new JSONObject();
            // The configured id is a string and is sent as a number, with 0 given to tryParseInt
            // as the fallback; for example, "12" is sent as 12.
            jsonObject.put("badgeId", XesConvertUtils.tryParseInt(badgeId, 0));
            jsonObject.put("bizId", bizId);
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPost(searchUrl, httpRequestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
