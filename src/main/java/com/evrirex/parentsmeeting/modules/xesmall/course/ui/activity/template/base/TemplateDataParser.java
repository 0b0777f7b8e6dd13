/*
 * Declares the two parse entry points a module parser implements: one gets only the module's JSON,
 * the other also gets shared parameters.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

import java.util.Map;

import org.json.JSONObject;

/**
 * 把课程详情"sectionList"里的一个模块解析为它的TemplateEntity；第二种还拿到响应的公共参数"public"
 */
public interface TemplateDataParser<T extends TemplateEntity> {

    T parse(JSONObject jsonObject);

    T parse(JSONObject jsonObject, Map<String, Object> publicParameter);
}
