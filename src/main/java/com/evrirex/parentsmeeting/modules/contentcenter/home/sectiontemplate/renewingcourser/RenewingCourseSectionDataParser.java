package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.renewingcourser;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the renewing-course section JSON (507) onto RenewingCourseSectionEntity with Gson.
 */
public class RenewingCourseSectionDataParser implements TemplateDataParser<RenewingCourseSectionEntity> {

    @Override
    public RenewingCourseSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), RenewingCourseSectionEntity.class);
    }

    @Override
    public RenewingCourseSectionEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
