package com.evrirex.parentsmeeting.modules.contentcenter.template.title;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps a title section JSON (104) onto TitleEntity with Gson.
 */
public class TitleDataParser implements TemplateDataParser<TitleEntity> {

    @Override
    public TitleEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), TitleEntity.class);
    }

    @Override
    public TitleEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
