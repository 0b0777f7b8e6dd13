/*
 * Pushes tracking parameters down a card. Both fillBuryParams overloads go through fill, which
 * rebuilds the bean's public, click and show maps. For a list section, the section is filled
 * first, so its merged public map becomes the base for every item.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.utils;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.ColumnNormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 把接口的公共埋点参数（"public"）传给卡片：卡片自己的公共参数覆盖接口的，点击、展示参数再
 * 带上合并后的公共参数（已有的键保留自己的值）。Section 的每个子项同样处理，子项的公共参数
 * 以 Section 的为底。
 */
public class TemplateEntityBuryUtil {

    public static void fillBuryParams(BaseItemListTemplateEntity entity, Map<String, Object> publicParameter) {
        fill(entity, publicParameter);
        if (entity.getItemList() != null) {
            for (Object item : entity.getItemList()) {
                if (item instanceof BuryParameterBean) {
                    // Reads entity.getPublicParameter() after fill has replaced it, so each item
                    // starts from the section's merged map; items that are not a BuryParameterBean
                    // are skipped.
                    fill((BuryParameterBean) item, entity.getPublicParameter());
                }
            }
        }
    }

    public static void fillBuryParams(ColumnNormalEntity entity, Map<String, Object> publicParameter) {
        fill(entity, publicParameter);
    }

    private static void fill(BuryParameterBean bean, Map<String, Object> publicParameter) {
        // Example: an interface map {a:1,b:2} with a card public map {b:3} merges to {a:1,b:3}; a
        // card click map {a:9} then becomes {a:9,b:3}.
        Map<String, Object> merged = new HashMap<>();
        if (publicParameter != null) {
            merged.putAll(publicParameter);
        }
        if (bean.getPublicParameter() != null) {
            merged.putAll(bean.getPublicParameter());
        }
        // New HashMaps replace the old maps instead of being edited in place, so the maps passed
        // in are only read here.
        bean.setPublicParameter(merged);
        bean.setClickParameter(withDefaults(bean.getClickParameter(), merged));
        bean.setShowParameter(withDefaults(bean.getShowParameter(), merged));
    }

    private static Map<String, Object> withDefaults(Map<String, Object> own, Map<String, Object> defaults) {
        // A null own map still yields a copy of the defaults, so the click and show maps are
        // non-null after fill.
        Map<String, Object> result = new HashMap<>(defaults);
        if (own != null) {
            result.putAll(own);
        }
        return result;
    }
}
