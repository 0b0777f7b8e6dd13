/*
 * Turns a home-page JSON response into a list of template entities. The response's "public" object
 * becomes a map of shared bury parameters. Each entry of "sectionList" then passes an optional
 * ParseFilter by its templateId and goes to the parser registered for that id in TemplateRegister.
 * Parsed entities of the two section card types get the shared parameters filled in. The remaining
 * static methods report whether a templateId is in the fixed home or content id sets, and expose
 * the registry lookup.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.home;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.ParseFilter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.TemplateRegister;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.ColumnNormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.utils.TemplateEntityBuryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTemplate {
    private final static Logger logger = new Logger("home_template") {
    };

    /**
     * Returns null when the response has no "sectionList" array; otherwise returns a list that may
     * be empty. Sections keep their response order. A section is logged and left out when it is
     * null, filtered out, has no parser, parses to null or throws, and the loop moves on to the
     * next index.
     */
    public static List<TemplateEntity> parseDatas(JSONObject response, ParseFilter parseFilter) {
        List<TemplateEntity> list = new ArrayList<>(20);
        // Parsed once, before the loop, so every section shares the same public parameter map.
        Map<String, Object> publicParameter = GSONUtil.GsonToMapsObj(response.optString("public"));
        JSONArray sections = response.optJSONArray("sectionList");
        if (sections == null) {
            return null;
        }
        int len = sections.length();// 模板长度
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = sections.optJSONObject(i);
            if (jsonObject != null) {
                try {
                    int templateId = jsonObject.optInt("templateId");
                    // With no filter, every section goes to the parser lookup; with a filter, a
                    // section is skipped whenever accept returns zero or less.
                    if (parseFilter != null && parseFilter.accept(templateId) <= 0) {
                        // Only the log level depends on AppConfig.isPulish: the skip is logged as
                        // an error when it is false and as info when it is true.
                        if (!AppConfig.isPulish) {
                            logger.e("首页section 无TemplateID.");
                        } else {
                            logger.i("warming, 首页section 无TemplateID.");
                        }
                    } else {
                        TemplateDataParser parse = TemplateRegister.getTemplateDataParser(templateId);
                        if (parse == null) {
                            logger.e("未获取到对应的解析器!!!" + templateId);
                        } else {
                            TemplateEntity templateEntity = parse.parse(jsonObject);
                            if (templateEntity != null) {
                                list.add(templateEntity);
                                // The entity is added before the type check, so entities of other
                                // types stay in the list but get no bury parameters.
                                if (templateEntity instanceof BaseItemListTemplateEntity) {
                                    TemplateEntityBuryUtil.fillBuryParams((BaseItemListTemplateEntity) templateEntity, publicParameter);
                                } else if (templateEntity instanceof ColumnNormalEntity) {
                                    TemplateEntityBuryUtil.fillBuryParams((ColumnNormalEntity) templateEntity, publicParameter);
                                } else {
                                    logger.e("首页数据类型可能错误，非Section卡片" + templateEntity.getTemplateId());
                                }
                            } else {
                                logger.e("首页数据类型模板ID不支持!!!");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catching per section means one malformed entry cannot stop the remaining
                    // sections from being parsed.
                    logger.e(e);
                }
            } else {
                logger.e("jsonObject is null. index :" + i);
            }
        }
        return list;
    }

    /**
     * 是否支持首页模板
     *
     * @param templateId
     * @return
     */
    public static boolean isSupportTemplateForHome(int templateId) {
        // True for 101, 406 and every id accepted by isSupportContentTemplateForHome.
        boolean isSupport = templateId == 101 || templateId == 406
                || HomeTemplate.isSupportContentTemplateForHome(templateId);
        return isSupport;
    }

    public static TemplateDataParser getParse(int templateId) {
        return TemplateRegister.getTemplateDataParser(templateId);
    }

    public static boolean isSupportContentTemplateForHome(int templateId) {
        boolean isSupport = templateId == 501 || templateId == 505 || templateId == 502001 || templateId == 508 || templateId == 509
                || templateId == 512
                || templateId == 503
                || templateId == 504
                || templateId == 506
                || templateId == 507
                || templateId == 502
                || templateId == 502002
                || templateId == 515;
        return isSupport;
    }
}
