/*
 * Turns course-detail JSON into TemplateEntity sections and builds controllers for them, both
 * through the lazily filled TemplateRegister. The JSONObject overload reads the sectionList array
 * and the top-level public string. The array overload then parses each accepted section with the
 * parser registered for its templateId. createController is what MultiTemplateAdapter falls back
 * to when its own hook returns null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Template {

    /**
     * 处理解析课程详情数据的模板
     */
    public static List<TemplateEntity> parseTemplateList(JSONObject jsonObject,ParseFilter filter) {
        if (jsonObject == null) {
            return null;
        }
        // A missing or non-array sectionList makes optJSONArray return null, so this call chain
        // returns null rather than an empty list.
        JSONArray jsonArray = jsonObject.optJSONArray("sectionList");
        String publicStr = jsonObject.optString("public");
        Map<String, Object> publicMap = GSONUtil.GsonToMapsObj(publicStr);
        return parseTemplateList(jsonArray, publicMap,filter);
    }

    public static List<TemplateEntity> parseTemplateList(JSONArray jsonArray, Map<String, Object> publicMap, ParseFilter filter) {
        if (jsonArray == null) {
            return null;
        }
        List<TemplateEntity> multiTypeList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Non-object entries are skipped. A missing templateId reads as 0, which
            // CourseDetailParseFilter rejects.
            if (jsonObject == null) {
                continue;
            }
            int templateId = jsonObject.optInt("templateId");
            // A null filter accepts every section; otherwise accept must return a positive value.
            if (filter==null || filter.accept(templateId)>0) {
                TemplateDataParser parse = getParse(templateId);
                if (parse != null) {
                    TemplateEntity parseData;
                    // The two-argument parse is used whenever a top-level public map exists. That
                    // same map object is also stored on every entity as its out public params.
                    if (publicMap != null) {
                        parseData = parse.parse(jsonObject, publicMap);
                    } else {
                        parseData = parse.parse(jsonObject);
                    }
                    if (parseData != null) {
                        parseData.setTemplateId(templateId);
                        parseData.setOutPublicParams(publicMap);
                        try {
                            // Errors while parsing a section's own public string are ignored,
                            // leaving that entity's section params unset.
                            parseData.setSectionPublicParams(GSONUtil.GsonToMapsObj(jsonObject.optString("public")));
                        } catch (Exception e) {
                        }
                        multiTypeList.add(parseData);
                    }
                }
            }

        }
        return multiTypeList;
    }

    public static TemplateDataParser getParse(int templateId) {
        return TemplateRegister.getTemplateDataParser(templateId);
    }

    public static TemplateController createController(int templateId, Context context, LifecycleOwner owner, Fragment fragment, CourseDetailMallEntity detailEntity) {
        TemplateController.Factory templateControllerFactory = TemplateRegister.getTemplateControllerFactory(templateId);
        if (templateControllerFactory != null) {
            return templateControllerFactory.get(context, detailEntity, fragment, owner);
        }
        return null;
    }

}
