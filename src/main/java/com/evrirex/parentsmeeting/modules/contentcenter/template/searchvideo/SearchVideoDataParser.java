/*
 * Turns a search video card's JSONObject into a SearchVideoEntity. The object is serialized back
 * to text first, because JsonUtil.GsonToBean takes a JSON string.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.searchvideo;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the search video card JSON (20004) onto SearchVideoEntity with Gson.
 */
public class SearchVideoDataParser implements TemplateDataParser<SearchVideoEntity> {

    @Override
    public SearchVideoEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), SearchVideoEntity.class);
    }

    @Override
    public SearchVideoEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The map argument is ignored, so both overloads give the same result for the same JSON.
        return parse(jsonObject);
    }
}
