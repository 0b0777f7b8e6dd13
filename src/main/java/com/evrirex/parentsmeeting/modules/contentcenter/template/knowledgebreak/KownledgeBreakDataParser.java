package com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the knowledge-break card JSON (210) onto KnowledgeBreakEntity with Gson.
 */
public class KownledgeBreakDataParser implements TemplateDataParser<KnowledgeBreakEntity> {

    @Override
    public KnowledgeBreakEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), KnowledgeBreakEntity.class);
    }

    @Override
    public KnowledgeBreakEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
