/*
 * Wraps a list of named package counts. Each PackageEntity pairs a name with an int count. The
 * outer getter returns the stored list itself, so a caller's edits show in this object.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class ExpressPackageCountEntity implements Serializable {
    private List<ExpressPackageCountEntity.PackageEntity> packageEntityList;

    public List<ExpressPackageCountEntity.PackageEntity> getPackageEntityList() {
        return packageEntityList;
    }

    public void setPackageEntityList(List<ExpressPackageCountEntity.PackageEntity> packageEntityList) {
        this.packageEntityList = packageEntityList;
    }

    public static class PackageEntity implements Serializable {
        /**
         * packageCount has no range check, so 0 or negative values are kept as given.
         */
        private int packageCount;
        private String packageName;
    
        public int getPackageCount() {
            return packageCount;
        }
    
        public void setPackageCount(int packageCount) {
            this.packageCount = packageCount;
        }
    
        public String getPackageName() {
            return packageName;
        }
    
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
