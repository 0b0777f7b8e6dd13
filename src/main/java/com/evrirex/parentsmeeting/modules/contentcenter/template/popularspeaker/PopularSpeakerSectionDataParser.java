package com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the popular speaker section JSON (603) onto PopularSpeakerSectionEntity with Gson.
 */
public class PopularSpeakerSectionDataParser implements TemplateDataParser<PopularSpeakerSectionEntity> {

    @Override
    public PopularSpeakerSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), PopularSpeakerSectionEntity.class);
    }

    @Override
    public PopularSpeakerSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
