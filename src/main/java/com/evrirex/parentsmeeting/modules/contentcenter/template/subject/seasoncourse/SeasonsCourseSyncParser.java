package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.SeasonCourseSyncEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the season course card JSON (605) onto SeasonCourseSyncEntity with Gson.
 */
public class SeasonsCourseSyncParser implements TemplateDataParser<SeasonCourseSyncEntity> {

    @Override
    public SeasonCourseSyncEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), SeasonCourseSyncEntity.class);
    }

    @Override
    public SeasonCourseSyncEntity parse(JSONObject jsonObject, Map<String, Object> map) {
        // The public parameters are spread by the page's template parsing, not here.
        return parse(jsonObject);
    }
}
