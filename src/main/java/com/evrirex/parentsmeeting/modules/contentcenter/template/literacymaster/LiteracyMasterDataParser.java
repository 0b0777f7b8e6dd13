package com.evrirex.parentsmeeting.modules.contentcenter.template.literacymaster;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the teacher card JSON (202, 20001) onto LiteracyMasterEntity with Gson.
 */
public class LiteracyMasterDataParser implements TemplateDataParser<LiteracyMasterEntity> {

    @Override
    public LiteracyMasterEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), LiteracyMasterEntity.class);
    }

    @Override
    public LiteracyMasterEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
