/*
 * Turns a page response into template entities and builds controllers for them, looking up both
 * the parser and the controller factory by templateId in TemplateRegister. Each section goes
 * through the filter, its parser and the public-parameter step in that order, so a refused or
 * unregistered template never reaches parsing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.ColumnNormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.utils.TemplateEntityBuryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模板入口：把服务端的 sectionList 解析成 TemplateEntity 列表，并按 templateId 创建控制器
 * (both through TemplateRegister).
 */
public class Template {

    /**
     * Parses "sectionList" with the response's "public" parameters. Returns null for a null
     * response or a missing list; sections the filter refuses, without a parser or that parse to
     * null are skipped.
     */
    public static List<TemplateEntity> parseTemplateList(JSONObject jsonObject, ParseFilter filter) {
        if (jsonObject == null) {
            return null;
        }
        // A present but empty array returns an empty list, not null, so callers can tell "no
        // sectionList" from "nothing kept".
        JSONArray jsonArray = jsonObject.optJSONArray("sectionList");
        if (jsonArray == null) {
            return null;
        }
        // The same map is shared by every section of this response.
        Map<String, Object> publicMap = GSONUtil.GsonToMapsObj(jsonObject.optString("public"));
        List<TemplateEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Non-object entries are skipped rather than failing the whole list.
            JSONObject section = jsonArray.optJSONObject(i);
            if (section == null) {
                continue;
            }
            // A section without templateId reads as 0, and what happens to it then depends on the
            // filter and on whether a parser is registered for 0.
            int templateId = section.optInt("templateId");
            // Example: a filter returning 0 for 113 drops advertising sections, and a null filter
            // keeps every id.
            if (filter != null && filter.accept(templateId) <= 0) {
                continue;
            }
            TemplateDataParser parser = TemplateRegister.getTemplateDataParser(templateId);
            if (parser == null) {
                continue;
            }
            // A parser gets the public map only when that map is non-null; otherwise the
            // one-argument parse runs.
            TemplateEntity entity = publicMap != null ? parser.parse(section, publicMap) : parser.parse(section);
            if (entity != null) {
                // The entity always carries the id read here, whatever its parser set.
                entity.setTemplateId(templateId);
                // 公共埋点参数传给卡片，与首页（HomeTemplate）相同
                if (entity instanceof BaseItemListTemplateEntity) {
                    TemplateEntityBuryUtil.fillBuryParams((BaseItemListTemplateEntity) entity, publicMap);
                } else if (entity instanceof ColumnNormalEntity) {
                    TemplateEntityBuryUtil.fillBuryParams((ColumnNormalEntity) entity, publicMap);
                } else if (entity.getPublicParameter() == null) {
                    entity.setPublicParameter(publicMap != null ? publicMap : new HashMap<String, Object>());
                }
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Returns null when no factory is registered for the id.
     */
    public static TemplateController createController(int templateId, Context context, LifecycleOwner owner) {
        TemplateController.Factory factory = TemplateRegister.getTemplateControllerFactory(templateId);
        if (factory != null) {
            // The factory decides whether this is a new instance.
            return factory.get(context, owner);
        }
        return null;
    }
}
