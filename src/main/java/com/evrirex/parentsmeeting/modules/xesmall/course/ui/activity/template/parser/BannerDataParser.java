/*
 * Turns a template module's JSON into a BannerEntity by handing the text of its itemMsg object to
 * GSONUtil.GsonToBean. The publicParams overload ignores the map and delegates, so both overloads
 * give the same result.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.BannerEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description :顶部banner（图片、视频和弹幕）。模块的 "itemMsg" 按字段名读成 BannerEntity；没有 itemMsg 时返回 null
 */
public class BannerDataParser implements TemplateDataParser<BannerEntity> {

    @Override
    public BannerEntity parse(JSONObject jsonObject) {
        // A null module and an itemMsg that is missing or not an object both return null before
        // GSONUtil is reached.
        JSONObject itemMsg = jsonObject == null ? null : jsonObject.optJSONObject("itemMsg");
        if (itemMsg == null) {
            return null;
        }
        return GSONUtil.GsonToBean(itemMsg.toString(), BannerEntity.class);
    }

    @Override
    public BannerEntity parse(JSONObject jsonObject, Map<String, Object> publicParams) {
        return parse(jsonObject);
    }
}
