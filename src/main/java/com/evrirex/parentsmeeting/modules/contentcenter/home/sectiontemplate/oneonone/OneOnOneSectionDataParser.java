/*
 * Turns a section's JSONObject into a OneOnOneSectionEntity by serializing it to a string and
 * deserializing that string with JsonUtil. The overload that takes a map ignores the map and
 * returns the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class OneOnOneSectionDataParser implements TemplateDataParser<OneOnOneSectionEntity> {


    @Override
    public OneOnOneSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), OneOnOneSectionEntity.class);
    }

    @Override
    public OneOnOneSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        return parse(jsonObject);
    }
}
