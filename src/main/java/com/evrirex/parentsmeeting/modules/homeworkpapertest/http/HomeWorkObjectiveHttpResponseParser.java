package com.evrirex.parentsmeeting.modules.homeworkpapertest.http;

import org.json.JSONObject;

/**
 * 随堂练习接口的数据解析
 */
public class HomeWorkObjectiveHttpResponseParser {

    private static HomeWorkObjectiveHttpResponseParser mInstance;

    public static HomeWorkObjectiveHttpResponseParser getInstance() {
        if (mInstance == null) {
            mInstance = new HomeWorkObjectiveHttpResponseParser();
        }
        return mInstance;
    }

    /**
     * 回放信息：返回去看回放的跳转地址，没有回放时为空串
     */
    public String parserBackLiveInfoEntity(JSONObject data) {
        return data == null ? "" : data.optString("jumpUrl");
    }
}
