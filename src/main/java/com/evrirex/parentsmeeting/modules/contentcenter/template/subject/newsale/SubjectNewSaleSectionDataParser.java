package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.newsale;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the subject course card JSON (601, 604) onto SubjectNewSaleCourseSectionEntity with Gson.
 */
public class SubjectNewSaleSectionDataParser implements TemplateDataParser<SubjectNewSaleCourseSectionEntity> {

    @Override
    public SubjectNewSaleCourseSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), SubjectNewSaleCourseSectionEntity.class);
    }

    @Override
    public SubjectNewSaleCourseSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
