package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps a course card section JSON (203 to 206, 213) onto CourseCardEntity with Gson.
 */
public class CourseCardDataParser implements TemplateDataParser<CourseCardEntity> {

    @Override
    public CourseCardEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), CourseCardEntity.class);
    }

    @Override
    public CourseCardEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
