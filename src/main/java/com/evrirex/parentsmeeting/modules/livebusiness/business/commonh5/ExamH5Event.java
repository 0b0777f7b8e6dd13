/*
 * Event carrying only a type string, which is null until setType is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

/**
 * H5 测试的通知
 */
public class ExamH5Event {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
