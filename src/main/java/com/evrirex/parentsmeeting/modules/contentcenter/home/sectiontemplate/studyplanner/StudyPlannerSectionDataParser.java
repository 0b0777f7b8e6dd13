/*
 * Turns a section's JSON object into a StudyPlannerSectionEntity by converting it back to a string
 * and passing it to Gson through JsonUtil.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.studyplanner;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the whole section JSON onto StudyPlannerSectionEntity with Gson.
 */
public class StudyPlannerSectionDataParser implements TemplateDataParser<StudyPlannerSectionEntity> {

    @Override
    public StudyPlannerSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), StudyPlannerSectionEntity.class);
    }

    @Override
    public StudyPlannerSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The extra map is ignored, so both overloads return the same result for the same JSON.
        return parse(jsonObject);
    }
}
