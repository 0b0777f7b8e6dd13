/*
 * Returns a new empty TemplateEntity on every call, ignoring the JSON and publicParams, so a
 * divider module never yields null even when its data is null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description :分割线，没有数据
 */
public class DividerLineParser implements TemplateDataParser<TemplateEntity> {

    @Override
    public TemplateEntity parse(JSONObject jsonObject) {
        return new TemplateEntity();
    }

    @Override
    public TemplateEntity parse(JSONObject jsonObject, Map<String, Object> publicParams) {
        return parse(jsonObject);
    }
}
