package com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps a tab navigation section JSON (103) onto TabLayoutEntity with Gson.
 */
public class TabLayoutDataParse implements TemplateDataParser<TabLayoutEntity> {

    @Override
    public TabLayoutEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), TabLayoutEntity.class);
    }

    @Override
    public TabLayoutEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
