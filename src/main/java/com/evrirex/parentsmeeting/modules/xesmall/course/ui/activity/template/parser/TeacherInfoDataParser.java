/*
 * Converts a template module's itemMsg object into a TeachersInfoEntity via GSONUtil.GsonToBean on
 * its JSON text. The two-argument overload ignores publicParams, so it always matches the
 * one-argument result.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.TeachersInfoEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description :教师信息。模块的 "itemMsg" 按字段名读成 TeachersInfoEntity；没有 itemMsg 时返回 null
 */
public class TeacherInfoDataParser implements TemplateDataParser<TeachersInfoEntity> {

    @Override
    public TeachersInfoEntity parse(JSONObject jsonObject) {
        // A null module and an itemMsg that is missing or not an object both end in null without
        // calling GSONUtil.
        JSONObject itemMsg = jsonObject == null ? null : jsonObject.optJSONObject("itemMsg");
        if (itemMsg == null) {
            return null;
        }
        return GSONUtil.GsonToBean(itemMsg.toString(), TeachersInfoEntity.class);
    }

    @Override
    public TeachersInfoEntity parse(JSONObject jsonObject, Map<String, Object> publicParams) {
        return parse(jsonObject);
    }
}
