/*
 * Builds a ContentCardEntity from one section JSON with JsonUtil.GsonToBean, then stamps it with
 * the template id given to the constructor. As a result, one parser instance serves exactly one
 * template id.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.contentflow;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 解析内容流（106-109）的一张卡片，卡片带上所在内容流的模板id
 */
public class ContentCardSectionDataParser implements TemplateDataParser<ContentCardEntity> {
    private final int templateId;

    public ContentCardSectionDataParser(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public ContentCardEntity parse(JSONObject jsonObject) {
        ContentCardEntity entity = JsonUtil.GsonToBean(jsonObject.toString(), ContentCardEntity.class);
        // If the mapping gives null, null is returned unchanged and no template id is set.
        if (entity != null) {
            entity.setTemplateId(templateId);
        }
        return entity;
    }

    @Override
    public ContentCardEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameter map is ignored, so the result matches the one-argument form.
        return parse(jsonObject);
    }
}
