package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps a banner section JSON (102) onto BannerEntity with Gson.
 */
public class BannerDataParser implements TemplateDataParser<BannerEntity> {

    @Override
    public BannerEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), BannerEntity.class);
    }

    @Override
    public BannerEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
