package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepager;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the course pager card JSON (20002) onto CoursePagerEntity with Gson.
 */
public class CoursePagerDataParser implements TemplateDataParser<CoursePagerEntity> {

    @Override
    public CoursePagerEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), CoursePagerEntity.class);
    }

    @Override
    public CoursePagerEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
