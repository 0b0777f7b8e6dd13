/*
 * Parses by round-tripping through text: the org.json object is turned into a string with
 * toString, then read again into the entity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the whole section JSON of the teacher-and-course section (505) onto
 * TeacherAndCourseSectionEntity with Gson.
 */
public class TeacherAndCourseSectionDataParser implements TemplateDataParser<TeacherAndCourseSectionEntity> {

    @Override
    public TeacherAndCourseSectionEntity parse(JSONObject jsonObject) {
        // A null jsonObject throws a NullPointerException at toString.
        return JsonUtil.GsonToBean(jsonObject.toString(), TeacherAndCourseSectionEntity.class);
    }

    @Override
    public TeacherAndCourseSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The extra map is ignored, so both overloads give the same result for the same JSON.
        return parse(jsonObject);
    }
}
