package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.knowledge;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the knowledge section JSON (509) onto KnowledgeSectionEntity with Gson.
 */
public class KnowledgeSectionDataParser implements TemplateDataParser<KnowledgeSectionEntity> {

    @Override
    public KnowledgeSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), KnowledgeSectionEntity.class);
    }

    @Override
    public KnowledgeSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
