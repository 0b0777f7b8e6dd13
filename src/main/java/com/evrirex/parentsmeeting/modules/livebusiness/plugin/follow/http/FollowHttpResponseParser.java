/*
 * Turns follow responses into entities. parseCreatorInfo builds a CreatorInfoEntity from a data
 * JSON object. parseFollowInfoLight copies the status and error message from a ResponseEntity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注功能的HTTP请求的结果解析类
 *
 */
public class FollowHttpResponseParser {


    public FollowHttpResponseParser() {
    }

    /**
     * 解析获取老师数据
     */
    public CreatorInfoEntity parseCreatorInfo(JSONObject jsonObject) {
        // All or nothing: if any of the six keys is missing or has the wrong type, the
        // JSONException below discards the partly built entity and null is returned. A null
        // jsonObject is not caught here.
        CreatorInfoEntity creatorInfoEntity = null;
        try {
            creatorInfoEntity = new CreatorInfoEntity();
            // Stat 1 and the message success are set here rather than read from the response, so
            // every non-null result carries them.
            creatorInfoEntity.setStat(1);
            creatorInfoEntity.setMsg("success");
            CreatorInfoEntity.DataBean dataBean = new CreatorInfoEntity.DataBean();
            dataBean.setCreatorId(jsonObject.getString("creatorId"));
            dataBean.setCreatorName(jsonObject.getString("creatorName"));
            dataBean.setCreatorAvatar(jsonObject.getString("creatorAvatar"));
            dataBean.setCreatorIntroduction(jsonObject.getString("creatorIntroduction"));
            dataBean.setFansNum(jsonObject.getString("fansNum"));
            dataBean.setIsFollowed(jsonObject.getBoolean("isFollowed"));
            creatorInfoEntity.setData(dataBean);
        } catch (JSONException e) {
            creatorInfoEntity = null;
        }
        return creatorInfoEntity;
    }

    public FollowInfoLight parseFollowInfoLight(ResponseEntity responseEntity) {
        FollowInfoLight followInfoLight = new FollowInfoLight();
        // Status and message are copied as received, with no check of the status value.
        followInfoLight.setStat(responseEntity.getmStatus());
        followInfoLight.setMsg(responseEntity.getErrorMsg());
        return followInfoLight;
    }

}
