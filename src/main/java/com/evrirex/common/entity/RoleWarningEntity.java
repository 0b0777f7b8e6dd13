/*
 * Read-only holder of the role-switch dialog title and text; with no setters or constructor
 * arguments, both stay null unless filled by reflection.
 */
package com.evrirex.common.entity;

/**
 * 远程配置 roleDialog：切换身份弹窗的标题与说明
 */
public class RoleWarningEntity {
    private String normalTitle;
    private String normalDesc;

    public String getNormalTitle() {
        return normalTitle;
    }

    public String getNormalDesc() {
        return normalDesc;
    }
}
