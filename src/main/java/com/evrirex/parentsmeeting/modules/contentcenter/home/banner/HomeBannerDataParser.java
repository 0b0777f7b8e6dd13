package com.evrirex.parentsmeeting.modules.contentcenter.home.banner;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.banner.BannerEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the home banner section JSON (406) onto BannerEntity with Gson.
 */
public class HomeBannerDataParser implements TemplateDataParser<BannerEntity> {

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
