package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.twoseasonsjoin;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the two-season join card JSON (218) onto TwoSeasonsJoinEntity with Gson.
 */
public class TwoSeasonsJoinParser implements TemplateDataParser<TwoSeasonsJoinEntity> {

    @Override
    public TwoSeasonsJoinEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), TwoSeasonsJoinEntity.class);
    }

    @Override
    public TwoSeasonsJoinEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
