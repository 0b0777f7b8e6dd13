package com.evrirex.parentsmeeting.modules.contentcenter.template.operation;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the operation floor JSON (211) onto LiteracyOperationEntity with Gson.
 */
public class LiteracyOperationParser implements TemplateDataParser<LiteracyOperationEntity> {

    @Override
    public LiteracyOperationEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), LiteracyOperationEntity.class);
    }

    @Override
    public LiteracyOperationEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
