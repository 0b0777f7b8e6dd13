/*
 * Holds one page of redemption records plus a totalCount that is stored apart from the list size.
 * Nothing here keeps the two in step, so a caller can tell, for example, that 20 of 57 records are
 * loaded.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.gold;

import java.io.Serializable;
import java.util.List;

/**
 * 金币兑换记录列表
 */
public class GoldShopEntity implements Serializable {

    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<GiftEntity> materialList;
    private int totalCount;

    public List<GiftEntity> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<GiftEntity> materialList) {
        this.materialList = materialList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
