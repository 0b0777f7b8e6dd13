package com.evrirex.parentsmeeting.modules.contentcenter.template.videocard;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the video card JSON (212) onto LiteracyVideoCardEntity with Gson.
 */
public class LiteracyVideoCardDataParser implements TemplateDataParser<LiteracyVideoCardEntity> {

    @Override
    public LiteracyVideoCardEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), LiteracyVideoCardEntity.class);
    }

    @Override
    public LiteracyVideoCardEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
