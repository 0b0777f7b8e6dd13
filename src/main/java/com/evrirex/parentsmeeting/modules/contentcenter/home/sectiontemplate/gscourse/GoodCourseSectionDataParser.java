/*
 * Turns a section's JSONObject into a GoodCourseSectionEntity by serializing it back to a string
 * and deserializing that string with GSONUtil. The overload that takes a map ignores the map and
 * returns the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class GoodCourseSectionDataParser implements TemplateDataParser<GoodCourseSectionEntity> {


    @Override
    public GoodCourseSectionEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), GoodCourseSectionEntity.class);
    }

    @Override
    public GoodCourseSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        return parse(jsonObject);
    }
}
