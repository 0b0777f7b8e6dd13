/*
 * Turns the update-check response into a VersionEntity, reporting parse failures through MobAgent
 * instead of throwing.
 */
package com.evrirex.common.business.sharebusiness.http;

import com.evrirex.common.entity.VersionEntity;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;

import org.json.JSONObject;

/**
 * app 公共接口的返回解析
 */
public class AppHttpResponseParser extends HttpResponseParser {

    /**
     * 检查升级的结果；解析失败时返回 null
     */
    public VersionEntity checkUpdateParser(ResponseEntity responseEntity) {
        try {
            // A non-object payload fails this cast and null data fails at optInt; both are caught,
            // logged, and give null.
            JSONObject data = (JSONObject) responseEntity.getJsonObject();
            VersionEntity versionEntity = new VersionEntity();
            // Missing keys do not fail: the opt calls give 0 for numbers and an empty string for
            // text.
            versionEntity.setCode(data.optInt("code"));
            versionEntity.setVersionCode(data.optInt("versionCode"));
            versionEntity.setTipStatus(data.optInt("tipStatus"));
            versionEntity.setDownLoadUrl(data.optString("downLoadUrl"));
            versionEntity.setInstruction(data.optString("instruction"));
            versionEntity.setPackageMd5(data.optString("packageMd5"));
            return versionEntity;
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "checkUpdateParser", e.getMessage());
            return null;
        }
    }
}
