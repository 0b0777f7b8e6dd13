package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.serve;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the subject service card JSON (602) onto SubjectServeCardEntity with Gson.
 */
public class SubjectServeCardDataParser implements TemplateDataParser<SubjectServeCardEntity> {

    @Override
    public SubjectServeCardEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), SubjectServeCardEntity.class);
    }

    @Override
    public SubjectServeCardEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
