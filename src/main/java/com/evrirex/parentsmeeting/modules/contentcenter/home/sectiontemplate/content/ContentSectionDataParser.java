package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.TeacherSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the whole section JSON of the content section (501) onto TeacherSectionEntity with Gson.
 */
public class ContentSectionDataParser implements TemplateDataParser<TeacherSectionEntity> {

    @Override
    public TeacherSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), TeacherSectionEntity.class);
    }

    @Override
    public TeacherSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread later by HomeTemplate, so the map is not used here.
        return parse(jsonObject);
    }
}
