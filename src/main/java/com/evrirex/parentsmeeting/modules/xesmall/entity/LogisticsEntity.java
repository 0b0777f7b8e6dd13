/*
 * Holds four strings for one logistics record: company, number, name and a source code. Each
 * accessor stores and returns its value unchanged, including null. Nothing links logisticsCompany
 * to name, so the two can differ.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class LogisticsEntity implements Serializable {
    private String logisticsCompany;
    private String logisticsNo;
    private String name;
    private String sourceCode;

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }
}
