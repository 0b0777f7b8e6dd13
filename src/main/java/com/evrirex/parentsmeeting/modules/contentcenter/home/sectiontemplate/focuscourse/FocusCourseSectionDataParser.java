/*
 * Turns one section's JSON object into a FocusCourseSectionEntity by writing it back to a string
 * and passing it to GSONUtil. The overload that takes a map ignores the map and gives the same
 * result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class FocusCourseSectionDataParser implements TemplateDataParser<FocusCourseSectionEntity> {
    @Override
    public FocusCourseSectionEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), FocusCourseSectionEntity.class);
    }

    @Override
    public FocusCourseSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        return parse(jsonObject);
    }
}
