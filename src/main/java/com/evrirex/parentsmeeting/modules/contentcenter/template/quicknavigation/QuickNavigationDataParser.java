package com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the quick-navigation section JSON (101) onto QuickNavigationEntity with Gson.
 */
public class QuickNavigationDataParser implements TemplateDataParser<QuickNavigationEntity> {

    @Override
    public QuickNavigationEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), QuickNavigationEntity.class);
    }

    @Override
    public QuickNavigationEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
