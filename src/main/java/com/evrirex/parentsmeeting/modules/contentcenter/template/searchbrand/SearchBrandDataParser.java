/*
 * Turns a search brand card's JSONObject into a SearchBrandEntity. The object is serialized back
 * to text first, because JsonUtil.GsonToBean takes a JSON string.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.searchbrand;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the search brand card JSON (20005) onto SearchBrandEntity with Gson.
 */
public class SearchBrandDataParser implements TemplateDataParser<SearchBrandEntity> {

    @Override
    public SearchBrandEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), SearchBrandEntity.class);
    }

    @Override
    public SearchBrandEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The map argument is ignored, so both overloads give the same result for the same JSON.
        return parse(jsonObject);
    }
}
