package com.evrirex.parentsmeeting.modules.contentcenter.template.core;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns one section of the server's "sectionList" into its TemplateEntity. The second form also
 * gets the response's shared "public" tracking parameters.
 */
public interface TemplateDataParser<T extends TemplateEntity> {

    T parse(JSONObject jsonObject);

    T parse(JSONObject jsonObject, Map<String, Object> publicParameter);
}
