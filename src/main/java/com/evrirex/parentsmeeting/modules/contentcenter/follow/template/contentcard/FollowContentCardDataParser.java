/*
 * Maps a section object onto FollowContentCardEntity by turning it back into a JSON string and
 * handing it to Gson.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 内容卡片（模板 303、304）的解析
 */
public class FollowContentCardDataParser implements TemplateDataParser<FollowContentCardEntity> {

    @Override
    public FollowContentCardEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), FollowContentCardEntity.class);
    }

    @Override
    public FollowContentCardEntity parse(JSONObject jsonObject, Map<String, Object> publicParameter) {
        // Public parameters are ignored, so both overloads give the same result.
        return parse(jsonObject);
    }
}
