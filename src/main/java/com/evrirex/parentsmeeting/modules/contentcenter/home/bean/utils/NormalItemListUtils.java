/*
 * Lets callers pick a card's layout style from the entity's runtime type alone.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean.utils;

import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

/**
 * 首页卡片数据的判断
 */
public class NormalItemListUtils {

    /** 卡片是否是栏目里的一条内容（NormalItemList），栏目里的卡片带背景和栏目边距 */
    public static boolean isInColumns(TemplateEntity entity) {
        // A pure type check: null, or any TemplateEntity that is not a NormalItemList, gives
        // false.
        return entity instanceof NormalItemList;
    }
}
