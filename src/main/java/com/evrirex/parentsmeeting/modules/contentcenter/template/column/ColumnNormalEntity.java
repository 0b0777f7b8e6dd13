/*
 * Gson model of a mixed column section. Template.parseTemplateList gives it its own fillBuryParams
 * call, and setItemList lets code swap the item list after parsing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 图文混排栏目：一组内容（NormalItemList）
 */
public class ColumnNormalEntity extends TemplateEntity {
    private List<NormalItemList> itemList;

    public List<NormalItemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<NormalItemList> itemList) {
        this.itemList = itemList;
    }
}
