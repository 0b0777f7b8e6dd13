/*
 * Turns the section JSON back into a string for JsonUtil.GsonToBean, so
 * TeacherAndCourseSectionEntity fields are filled by matching names. The two-argument parse
 * ignores its map and returns exactly what the one-argument form does.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the service-content section (502) onto TeacherAndCourseSectionEntity with Gson;
 * ServeContentDataDecorator then splits it into the cards the list shows (502001, 502002).
 */
public class ServeContentSectionDataParser implements TemplateDataParser<TeacherAndCourseSectionEntity> {

    @Override
    public TeacherAndCourseSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), TeacherAndCourseSectionEntity.class);
    }

    @Override
    public TeacherAndCourseSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        return parse(jsonObject);
    }
}
