/*
 * Pairs a list of PackageItemEntity objects with a separate totalCount int. Nothing here computes
 * totalCount from the list size, so the two agree only if whoever sets them keeps them in step.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class ExpressPackageEntity implements Serializable {
    private List<PackageItemEntity> packageItemEntityList;
    private int totalCount;

    public List<PackageItemEntity> getPackageItemEntityList() {
        return packageItemEntityList;
    }

    public void setPackageItemEntityList(List<PackageItemEntity> packageItemEntityList) {
        this.packageItemEntityList = packageItemEntityList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
