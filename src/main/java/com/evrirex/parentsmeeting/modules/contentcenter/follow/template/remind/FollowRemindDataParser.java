/*
 * Turns a template-301 JSON object into a FollowRemindEntity by passing its text to
 * GSONUtil.GsonToBean. Both parse overloads give the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.template.remind;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 关注提示卡片（模板 301）的解析
 */
public class FollowRemindDataParser implements TemplateDataParser<FollowRemindEntity> {

    @Override
    public FollowRemindEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), FollowRemindEntity.class);
    }

    @Override
    public FollowRemindEntity parse(JSONObject jsonObject, Map<String, Object> publicParameter) {
        // The public parameters are ignored, so this overload returns the same entity as the
        // one-argument parse.
        return parse(jsonObject);
    }
}
