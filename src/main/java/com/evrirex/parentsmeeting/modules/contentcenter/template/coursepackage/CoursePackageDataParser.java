/*
 * Maps one course package section JSON onto CoursePackageEntity through JsonUtil.GsonToBean. The
 * two-argument form drops the public parameter map and returns the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the course package card JSON (20003) onto CoursePackageEntity with Gson.
 */
public class CoursePackageDataParser implements TemplateDataParser<CoursePackageEntity> {

    @Override
    public CoursePackageEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), CoursePackageEntity.class);
    }

    /**
     * Passing a public parameter map changes nothing here.
     */
    @Override
    public CoursePackageEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        return parse(jsonObject);
    }
}
