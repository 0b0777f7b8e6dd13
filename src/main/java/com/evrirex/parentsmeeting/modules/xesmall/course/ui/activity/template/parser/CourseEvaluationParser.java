/*
 * Converts a template module's itemMsg object into a CourseEvaluationEntity by passing its JSON
 * text to GSONUtil.GsonToBean. The overload that takes publicParams does not use them and just
 * calls the one-argument parse.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseEvaluationEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description :课程评价。模块的 "itemMsg" 按字段名读成 CourseEvaluationEntity；没有 itemMsg 时返回 null
 */
public class CourseEvaluationParser implements TemplateDataParser<CourseEvaluationEntity> {

    @Override
    public CourseEvaluationEntity parse(JSONObject jsonObject) {
        // optJSONObject yields null both when itemMsg is absent and when it is not an object, and
        // either case returns null, as does a null module.
        JSONObject itemMsg = jsonObject == null ? null : jsonObject.optJSONObject("itemMsg");
        if (itemMsg == null) {
            return null;
        }
        return GSONUtil.GsonToBean(itemMsg.toString(), CourseEvaluationEntity.class);
    }

    @Override
    public CourseEvaluationEntity parse(JSONObject jsonObject, Map<String, Object> publicParams) {
        return parse(jsonObject);
    }
}
