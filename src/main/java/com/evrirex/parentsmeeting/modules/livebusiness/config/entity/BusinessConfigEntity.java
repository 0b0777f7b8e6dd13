/*
 * Pairs a numeric business id with a class path string in a mutable holder. The constructor sets
 * both, and setters can change either later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

public class BusinessConfigEntity {
    private int businessId;
    private String classPath;

    public BusinessConfigEntity(int businessId, String classPath){
        this.businessId = businessId;
        this.classPath = classPath;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }
}
