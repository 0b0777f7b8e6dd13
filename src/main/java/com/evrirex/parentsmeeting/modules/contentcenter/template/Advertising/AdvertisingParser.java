/*
 * Maps an advertising section JSON onto AdvertisingEntity with Gson. The second parse ignores the
 * public map, so Template.parseTemplateList, finding neither bury-entity type, gives the entity
 * that map as its publicParameter when none is set.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告位（模板 113）的解析
 */
public class AdvertisingParser implements TemplateDataParser<AdvertisingEntity> {

    @Override
    public AdvertisingEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), AdvertisingEntity.class);
    }

    @Override
    public AdvertisingEntity parse(JSONObject jsonObject, Map<String, Object> publicParameter) {
        return parse(jsonObject);
    }
}
