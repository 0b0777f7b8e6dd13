package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.stcourser;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the special-training section JSON (503) onto SpecialTrainingCourseSectionEntity with Gson.
 */
public class SpecialTrainingCourseSectionDataParser implements TemplateDataParser<SpecialTrainingCourseSectionEntity> {

    @Override
    public SpecialTrainingCourseSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), SpecialTrainingCourseSectionEntity.class);
    }

    @Override
    public SpecialTrainingCourseSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
