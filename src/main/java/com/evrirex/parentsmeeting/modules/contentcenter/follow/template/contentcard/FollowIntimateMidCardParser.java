/*
 * Turns a template-305 card's JSON object into a FollowContentCardEntity by passing its text to
 * GSONUtil.GsonToBean. Both parse overloads give the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 亲密度中卡片（模板 305）的解析
 */
public class FollowIntimateMidCardParser implements TemplateDataParser<FollowContentCardEntity> {

    @Override
    public FollowContentCardEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), FollowContentCardEntity.class);
    }

    @Override
    public FollowContentCardEntity parse(JSONObject jsonObject, Map<String, Object> publicParameter) {
        // The public parameters are ignored, so this overload returns the same entity as the
        // one-argument parse.
        return parse(jsonObject);
    }
}
