/*
 * Turns a template-302 JSON object into a RecommendCreatorEntity by passing its text to
 * GSONUtil.GsonToBean. Both parse overloads give the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.template.recommendcreator;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐创作者（模板 302）的解析
 */
public class RecommendCreatorDataParser implements TemplateDataParser<RecommendCreatorEntity> {

    @Override
    public RecommendCreatorEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), RecommendCreatorEntity.class);
    }

    @Override
    public RecommendCreatorEntity parse(JSONObject jsonObject, Map<String, Object> publicParameter) {
        // The public parameters are ignored, so this overload returns the same entity as the
        // one-argument parse.
        return parse(jsonObject);
    }
}
