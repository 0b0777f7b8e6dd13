package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 课程的操作菜单项
 */
public class OpFunctionEntity {

    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
