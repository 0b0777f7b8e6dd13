/*
 * Holds the items of one template-402 row as a NormalItemList array; the itemList field is read
 * through getItemLists, and the class has no setter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard;

import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

/**
 * 推荐作品小卡片（模板 402）：一行并排两个作品
 */
public class RecommendContentSmallCardEntity extends TemplateEntity {
    private NormalItemList[] itemList;

    public NormalItemList[] getItemLists() {
        return itemList;
    }
}
