/*
 * Converts a template module's itemMsg object into a CourseDescriptionGeneralEntity by turning it
 * back into JSON text and passing that to GSONUtil.GsonToBean. The two-argument parse ignores
 * publicParams and delegates, so both overloads return the same entity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDescriptionGeneralEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description :通用介绍（详情网页）。模块的 "itemMsg" 按字段名读成 CourseDescriptionGeneralEntity；没有 itemMsg 时返回 null
 */
public class CourseDescriptionGeneralParser implements TemplateDataParser<CourseDescriptionGeneralEntity> {

    @Override
    public CourseDescriptionGeneralEntity parse(JSONObject jsonObject) {
        // A null module, a missing itemMsg, or an itemMsg that is not an object all return null
        // before GSONUtil is called.
        JSONObject itemMsg = jsonObject == null ? null : jsonObject.optJSONObject("itemMsg");
        if (itemMsg == null) {
            return null;
        }
        return GSONUtil.GsonToBean(itemMsg.toString(), CourseDescriptionGeneralEntity.class);
    }

    @Override
    public CourseDescriptionGeneralEntity parse(JSONObject jsonObject, Map<String, Object> publicParams) {
        return parse(jsonObject);
    }
}
